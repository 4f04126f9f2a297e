// Stand-in for the host platform: queries of saved rows as flat rows of the selected fields.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // Only rows kept in memory by SaveServiceHelper.save are read, where the platform queries
        // its database.
        for (DynamicObject row : SaveServiceHelper.find(entityName, filters, null)) {
            DynamicObject flat = new DynamicObject(type);
            for (String field : selectFields.split("\\s*,\\s*")) {
                flat.set(field, row.get(field));
            }
            rows.add(flat);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
