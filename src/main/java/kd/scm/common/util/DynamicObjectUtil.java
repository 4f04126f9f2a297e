/*
 * Joins every property name from an entity's cached metadata with commas, giving a select list for
 * loads.
 */
package kd.scm.common.util;

import kd.bos.entity.EntityMetadataCache;

public class DynamicObjectUtil {
    /**
     * 实体的属性名，逗号分隔
     */
    public static String getSelectfields(String entityName, boolean isIncludeEntry) {
        return String.join(",", EntityMetadataCache.getDataEntityType(entityName).getProperties());
    }
}
