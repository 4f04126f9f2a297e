/*
 * Runs SrcScoreTaskInitContext on saved config, selection, purchase-list, score-task and analysis
 * rows and checks what it leaves in the context for each kind of bill: serial bid assessment, a
 * bill with no usable config, aptitude audit, expert evaluation and parallel opening. Each case
 * uses its own id range, from the 100s to the 500s, so rows saved by one case do not match another
 * case's bill.
 */
package kd.scm.src.common.score.push;

import static kd.scm.example.HostExample.row;
import static kd.scm.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.src.common.score.SrcScoreTaskContext;

class SrcScoreTaskInitContextTest {

    /**
     * Only the bill and operation are set; everything else the asserts read is filled by process.
     */
    private static SrcScoreTaskContext process(DynamicObject bill, String operation) {
        SrcScoreTaskContext context = new SrcScoreTaskContext();
        context.setBillObj(bill);
        context.setOperation(operation);
        new SrcScoreTaskInitContext().process(context);
        return context;
    }

    private static List<Object> configIds(SrcScoreTaskContext context) {
        return Arrays.stream(context.getConfigObjs()).map(e -> e.get("id")).collect(Collectors.toList());
    }

    @Test
    void serialAssessmentKeepsTechnicalConfigRowsAndFillsTheContext() {
        // isOthOpenByBiz false puts base type 3 on the technical side.
        DynamicObject flow = save("pds_flowconfig", "id", 101L, "isOthOpenByBiz", false, "isPushTecScoreTaskByPurlist", true);
        DynamicObject project = row("src_project", "id", 100L);
        // Package 102 is tech-open and 103 is not, so config row 114 drops.
        DynamicObject tec = row("src_package", "id", 102L, "istecopen", true);
        DynamicObject closed = row("src_package", "id", 103L, "istecopen", false);
        DynamicObject supplier = row("bd_supplier", "id", 104L);
        // The config header shares the bill's id, 100, and supplies score type "5" and both flags.
        save("src_bidopen_config", "id", 100L, "scoretype", "5", "isbizscore", true, "isbyproject", true);
        save("src_bidopenconfig", "id", 111L, "billid", 100L, "package", tec, "basetype", "1");
        save("src_bidopenconfig", "id", 112L, "billid", 100L, "package", tec, "basetype", "2");
        save("src_bidopenconfig", "id", 113L, "billid", 100L, "package", tec, "basetype", "3");
        save("src_bidopenconfig", "id", 114L, "billid", 100L, "package", closed, "basetype", "1");
        // Only package 102 is selected for src_bidassess.
        save("src_selectpackage", "id", 121L, "project", project, "entityid", "src_bidassess", "package", tec);
        // Row 131 is quoted; row 132 is opened with entrystatus2 terminated and is left out of
        // purlistIdSet.
        DynamicObject purlist = save("src_purlistf7", "id", 131L, "project", project, "supplier", supplier, "package", tec,
                "entrystatus", ProjectStatusEnums.QUOTED.getValue(), "isdiscarded", false, "isbizitem", false, "billtype", "2");
        save("src_purlistf7", "id", 132L, "project", project, "supplier", supplier, "package", tec, "entrystatus", ProjectStatusEnums.OPENED.getValue(),
                "entrystatus2", ProjectStatusEnums.TERMINATED.getValue(), "isdiscarded", false, "isbizitem", false, "billtype", "2");
        DynamicObject[] tasks = new DynamicObject[3];
        for (int i = 0; i < tasks.length; i++) {
            // Tasks 141 and 142 sit on package 102 in bizstatus A with srcentryid 0 and 1; task
            // 143 is on package 103 in bizstatus E.
            tasks[i] = save("src_scoretask", "id", 141L + i, "project", project, "package", i < 2 ? tec : closed, "purlist", purlist, "supplier", supplier,
                    "indextype", row("src_indextype", "id", 106L), "srcentryid", (long) i, "billdate", new Date(i), "bizstatus", i < 2 ? "A" : "E");
        }
        DynamicObject entry = row("src_scoretaskentry", "id", 151L, "index", row("src_scoreindex", "id", 107L));
        // Same entry and scorer on tasks 141 and 142, so both analyses fall under one score-map
        // key.
        save("src_scoreanalyse", "id", 152L, "project", project, "billid", tasks[0], "entryid", entry, "scorer", row("bd_expert", "id", 108L));
        save("src_scoreanalyse", "id", 153L, "project", project, "billid", tasks[1], "entryid", entry, "scorer", row("bd_expert", "id", 108L));

        // opentype "2" makes the bill serial.
        SrcScoreTaskContext context = process(row("src_bidassess", "id", 100L, "srctype", flow, "opentype", "2", "isaptopen", true), null);

        assertTrue(context.isSucced());
        // Base type 2 (row 112) and the package that is not tech-open (row 114) are dropped.
        assertEquals(Arrays.asList(111L, 113L), configIds(context));
        assertEquals(new HashSet<>(Arrays.asList("1", "3")), context.getBaseTypeMap().keySet());
        assertEquals("5", context.getScoreType());
        assertTrue(context.isBizScore() && context.isByProject());
        assertEquals(Collections.singleton(102L), context.getSelectPackageIds());
        // Parts: supplier 104, package 102, row 131.
        assertEquals(Collections.singleton("104_102_131"), context.getPurlistIdSet());
        // Parts: project 100, package 102, row 131, supplier 104, index type 106, then srcentryid
        // 0 or 1; task 143 is absent.
        assertEquals(new HashSet<>(Arrays.asList("100_102_131_104_106_0", "100_102_131_104_106_1")), context.getScoreTaskSet());
        // Unlike scoreTaskSet, this includes package 103 from the task in bizstatus E.
        assertEquals(new HashSet<>(Arrays.asList(102L, 103L)), context.getHasPushScoreTaskSet());
        // Parts: package 102, row 131, supplier 104, index 107, scorer 108.
        assertEquals(Collections.singleton("102_131_104_107_108"), context.getScoreMap().keySet());
        // Analysis 153 wins, from task 142, whose billdate and id are both the later ones.
        assertEquals(153L, context.getScoreMap().get("102_131_104_107_108").get("id"));
    }

    @Test
    void refusesWhenNoConfigRowMatches() {
        // The only config row for bill 200 is on a package that is not tech-open, so nothing
        // survives.
        save("src_bidopenconfig", "id", 211L, "billid", 200L, "package", row("src_package", "id", 202L, "istecopen", false), "basetype", "1");

        SrcScoreTaskContext context = process(row("src_bidassess", "id", 200L, "opentype", "2"), null);

        // Refusal shows through succed and message, with configObjs left null.
        assertFalse(context.isSucced());
        assertNotNull(context.getMessage());
        assertNull(context.getConfigObjs());
    }

    @Test
    void aptitudeAuditFiltersAptitudeOpenPackagesExceptOnPublish() {
        // Aptitude config rows are told apart by their package's isaptopen flag, not istecopen.
        save("src_aptitudeconfigf7", "id", 311L, "billid", 300L, "package", row("src_package", "id", 302L, "isaptopen", true), "basetype", "1");
        save("src_aptitudeconfigf7", "id", 312L, "billid", 300L, "package", row("src_package", "id", 303L, "isaptopen", false), "basetype", "1");
        DynamicObject bill = row("src_aptitudeaudit", "id", 300L, "aptitudetype", "7");

        // pushaptitude keeps only the aptitude-open package, publish keeps both, and the score
        // type comes from aptitudetype.
        SrcScoreTaskContext pushed = process(bill, "pushaptitude");
        assertEquals(Arrays.asList(311L), configIds(pushed));
        assertEquals("7", pushed.getScoreType());
        assertEquals(Arrays.asList(311L, 312L), configIds(process(bill, "publish")));
    }

    @Test
    void expertEvaluationTakesPackageZeroAndTheBillsScoreType() {
        // Package 402 is not tech-open and the base type is 2, yet the row is kept, so neither
        // filter applies to evaluation.
        save("src_evaluateconfigf7", "id", 411L, "billid", 400L, "package", row("src_package", "id", 402L, "istecopen", false), "basetype", "2");

        SrcScoreTaskContext context = process(row("src_evaluate", "id", 400L, "opentype", "2", "scoretype", "4"), "pushevaluate");

        assertEquals(Arrays.asList(411L), configIds(context));
        // Evaluation records package 0 as its selection.
        assertEquals(Collections.singleton(0L), context.getSelectPackageIds());
        assertEquals("4", context.getScoreType());
    }

    @Test
    void parallelOpeningFiltersByBaseType() {
        save("pds_flowconfig", "id", 501L, "isOthOpenByBiz", false);
        save("pds_flowconfig", "id", 502L, "isOthOpenByBiz", true);
        for (long i = 1; i <= 3; i++) {
            // All three rows share package 503, which is not tech-open, so only the base-type
            // filter decides.
            save("src_bidopenconfig", "id", 510L + i, "billid", 500L, "package", row("src_package", "id", 503L, "istecopen", false), "basetype", String.valueOf(i));
        }
        // Other (3) opens with technical on flow 501 and with business on flow 502.
        Object[][] cases = {{"src_bidassess", 501L, Arrays.asList(511L, 513L)}, {"src_compare", 501L, Arrays.asList(512L)},
                {"src_bidassess", 502L, Arrays.asList(511L)}, {"src_compare", 502L, Arrays.asList(512L, 513L)}};
        for (Object[] c : cases) {
            // opentype "1" makes both entities parallel.
            DynamicObject bill = row((String) c[0], "id", 500L, "srctype", row("pds_flowconfig", "id", c[1]), "opentype", "1");
            assertEquals(c[2], configIds(process(bill, null)), c[0] + " on flow " + c[1]);
        }
    }
}
