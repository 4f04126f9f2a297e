/*
 * Tells whether a bill opens in parallel, separately for the assessment entity and the compare
 * entity.
 */
package kd.scm.src.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrcBidAssessUtils {
    /**
     * 评标单并行开标（opentype 1 并行，2 串行）
     */
    public static boolean isParallelOpenTec(DynamicObject bill) {
        return isParallelOpen(bill, "src_bidassess");
    }

    /**
     * 谈判结果单/竞价结果单并行开标
     */
    public static boolean isParallelOpenBiz(DynamicObject bill) {
        return isParallelOpen(bill, "src_compare");
    }

    private static boolean isParallelOpen(DynamicObject bill, String entityName) {
        // Both the entity name and opentype "1" must hold: a src_compare bill with opentype "1" is
        // not parallel for isParallelOpenTec, and opentype "2" is never parallel.
        return entityName.equals(bill.getDataEntityType().getName()) && "1".equals(bill.getString("opentype"));
    }
}
