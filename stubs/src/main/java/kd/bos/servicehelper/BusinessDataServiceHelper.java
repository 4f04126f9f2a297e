// Stand-in for the host platform: new rows, and loads of saved rows with the selected properties.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        // Rows come from those kept in memory by SaveServiceHelper.save, where the platform loads
        // them from its database.
        return SaveServiceHelper.find(entityName, filters, orderBy).stream().map(row -> {
            DynamicObject obj = newDynamicObject(entityName);
            obj.set("id", row.get("id"));
            for (String property : selectProperties.split("\\s*,\\s*")) {
                String name = property.split("\\.")[0];
                obj.set(name, row.get(name));
            }
            return obj;
        }).toArray(DynamicObject[]::new);
    }
}
