/*
 * Builds the base-type filter that decides which config rows belong to a technical or a business
 * opening.
 */
package kd.scm.src.common.bidopen;

import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.scm.pds.common.util.PdsCommonUtils;

public class SrcBidOpenUtils {
    /**
     * 基础类型：1 技术，2 商务；3 其他随商务开标时归商务，否则归技术
     */
    public static QFilter getBaseTypeFilter(boolean isTec, boolean isOthOpenByBiz) {
        Set<String> baseTypes = PdsCommonUtils.buildSet(isTec ? "1" : "2");
        // Other, "3", joins the side it opens with: technical gives {1, 3} or {1} as
        // isOthOpenByBiz is false or true; business gives {2} or {2, 3}.
        if (isTec != isOthOpenByBiz) {
            baseTypes.add("3");
        }
        return new QFilter("basetype", "in", baseTypes);
    }
}
