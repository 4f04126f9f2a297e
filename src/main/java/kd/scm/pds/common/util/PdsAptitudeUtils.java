/*
 * Reads the named boolean field of a non-null bill as its aptitude-open flag.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class PdsAptitudeUtils {
    /**
     * 是否开启资格审查
     */
    public static boolean isOpenApt(DynamicObject bill, String field) {
        return bill.getBoolean(field);
    }
}
