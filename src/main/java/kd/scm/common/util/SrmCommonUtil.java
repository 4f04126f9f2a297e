/*
 * Reads a row's id as a long, giving 0 for a null row.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {
    public static long getPkValue(DynamicObject obj) {
        return null == obj ? 0L : obj.getLong("id");
    }
}
