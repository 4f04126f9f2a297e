/*
 * Reads a single parameter field of one row by id, and turns loose flag values into booleans.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ExtParameterUtils {
    /**
     * 读取实体中该id记录的参数值，没有时取默认值
     */
    public static Object getExtParameterValueById(String entityName, long id, String paramKey, Object defaultValue, long billId) {
        DynamicObject obj = QueryServiceHelper.queryOne(entityName, paramKey, new QFilter("id", "=", id).toArray());
        // Falls back to defaultValue both when no row has the id and when the field is null.
        return null == obj || null == obj.get(paramKey) ? defaultValue : obj.get(paramKey);
    }

    public static boolean convertToBoolen(Object value) {
        // A Boolean passes through; only the texts "1" and "true" count as true, so "TRUE", the
        // number 1 or null give false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "1".equals(value) || "true".equals(value);
    }
}
