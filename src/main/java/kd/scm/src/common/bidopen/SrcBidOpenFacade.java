/*
 * Finds which packages a project selected for one bill entity, from src_selectpackage rows.
 */
package kd.scm.src.common.bidopen;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SrcBidOpenFacade {
    /**
     * 项目在该单据上选择的标段
     */
    public static Set<Long> getSelectPackageIds(long projectId, String entityId) {
        QFilter qFilter = new QFilter("project", "=", projectId).and("entityid", "=", entityId);
        // Rows must match both project and entity id; a repeated package collapses in the set, and
        // no rows give an empty set.
        return QueryServiceHelper.query("src_selectpackage", "package.id", qFilter.toArray()).stream()
                .map(e -> e.getLong("package.id")).collect(Collectors.toSet());
    }
}
