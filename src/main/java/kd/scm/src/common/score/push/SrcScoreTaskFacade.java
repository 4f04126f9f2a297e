/*
 * Derives two lookups of the score-task context from what it already holds: config rows by base
 * type, and packages that already have score tasks.
 */
package kd.scm.src.common.score.push;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.src.common.score.SrcScoreTaskContext;

public class SrcScoreTaskFacade {
    /**
     * 评标设置按基础类型分组
     */
    public static void getBaseTypeMap(SrcScoreTaskContext context) {
        // configObjs must be set; rows 111 and 113 with base types 1 and 3 give keys {1, 3}, and a
        // row with no basetype makes groupingBy throw.
        context.setBaseTypeMap(Arrays.stream(context.getConfigObjs()).collect(Collectors.groupingBy(e -> e.getString("basetype"))));
    }

    /**
     * 项目下已有评标任务的标段
     */
    public static void getHasPushScoreTaskSet(SrcScoreTaskContext context) {
        // Every task of the project counts, so a package appears once however many tasks it has.
        QFilter qFilter = new QFilter("project", "=", context.getProjectId());
        context.setHasPushScoreTaskSet(QueryServiceHelper.query("src_scoretask", "package.id", qFilter.toArray()).stream()
                .map(e -> e.getLong("package.id")).collect(Collectors.toSet()));
    }
}
