/*
 * The start: plays the host platform's part. It saves a small project into the host platform
 * stand-in, builds each job's context, runs both extension classes and prints what they computed.
 */
package kd.scm.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.src.common.calc.SrcCalcContext;
import kd.scm.src.common.calc.rank.ISrcRankResult;
import kd.scm.src.common.calc.rank.SrcRankUpdatePurlist;
import kd.scm.src.common.score.SrcScoreTaskContext;
import kd.scm.src.common.score.push.SrcScoreTaskInitContext;

public class HostExample {

    /**
     * Runs two jobs in order: first the score-task set-up on the assessment bill, then the rank
     * update on the project's purchase-list rows; each job reads only what the save calls put into
     * storage and what its own context is given.
     */
    public static void main(String[] args) {
        // The flow row is saved, unlike the source type, project and bill built below with row,
        // which live only in memory and are reached through the rows that hold them.
        DynamicObject flow = save("pds_flowconfig", "id", 2L, "isPushTecScoreTaskByPurlist", true);
        DynamicObject sourceType = row("pds_sourcetype", "id", 3L, "number", "bidding");
        DynamicObject project = row("src_project", "id", 1L, "sourcetype", sourceType, "srctype", flow);
        // opentype "2" makes the bill serial, so SrcBidAssessUtils.isParallelOpenTec returns false
        // for it even though its entity is src_bidassess.
        DynamicObject bill = row("src_bidassess", "id", 1L, "srctype", flow, "opentype", "2", "managetype", "1", "isaptopen", false);
        DynamicObject tecPackage = row("src_package", "id", 11L, "istecopen", true);
        DynamicObject otherPackage = row("src_package", "id", 12L, "istecopen", false);
        // Shares the bill's id, 1; the serial test reads score type "5" from the header saved
        // under its bill's id in the same way.
        save("src_bidopen_config", "id", 1L, "scoretype", "1", "isbizscore", true, "isbyproject", false);
        // Of rows 21 to 23, only 21 qualifies: 22 has base type 2, and 23 belongs to a package
        // that is not tech-open.
        save("src_bidopenconfig", "id", 21L, "billid", 1L, "package", tecPackage, "basetype", "1");
        save("src_bidopenconfig", "id", 22L, "billid", 1L, "package", tecPackage, "basetype", "2");
        save("src_bidopenconfig", "id", 23L, "billid", 1L, "package", otherPackage, "basetype", "1");
        DynamicObject supplierA = row("bd_supplier", "id", 31L);
        DynamicObject supplierB = row("bd_supplier", "id", 32L);
        // Row 41 is quoted in negotiation turn "00" for supplier A; row 42 is the same material
        // for supplier B in turn "01", and both are loaded together by the rank update below.
        DynamicObject purlist = save("src_purlistf7", "id", 41L, "project", project, "supplier", supplierA, "package", tecPackage, "materialnane", "steel",
                "turns", QuoteTurnsEnums.NEGOTIATE00.getValue(), "entrystatus", ProjectStatusEnums.QUOTED.getValue(), "isdiscarded", false, "isbizitem", false, "billtype", "2");
        save("src_purlistf7", "id", 42L, "project", project, "supplier", supplierB, "package", tecPackage, "materialnane", "steel",
                "turns", "01", "entrystatus", ProjectStatusEnums.QUOTED.getValue(), "isdiscarded", false, "isbizitem", false, "billtype", "2");
        // One score task for row 41 and supplier A; with the two analyses below it gives the
        // set-up its task and earlier-score entries.
        DynamicObject task = save("src_scoretask", "id", 51L, "project", project, "package", tecPackage, "purlist", purlist, "supplier", supplierA,
                "indextype", row("src_indextype", "id", 61L), "srcentryid", 62L, "billdate", new Date());
        DynamicObject entry = row("src_scoretaskentry", "id", 71L, "index", row("src_scoreindex", "id", 72L));
        // Two experts score the same task entry, 86 and 90; their scorer ids differ, so the score
        // map gets one entry for each expert.
        save("src_scoreanalyse", "id", 81L, "project", project, "billid", task, "entryid", entry, "scorer", row("bd_expert", "id", 91L), "score", new BigDecimal("86"));
        save("src_scoreanalyse", "id", 82L, "project", project, "billid", task, "entryid", entry, "scorer", row("bd_expert", "id", 92L), "score", new BigDecimal("90"));
        // Registers SrcRankUpdatePurlist for ISrcRankResult on this source type and flow, the four
        // fields ExtFilterUtils.isMatchSourceTypeAndSourceFlow filters on, so the project below
        // counts as matched.
        save("pds_extfilter", "id", 99L, "extinterface", ISrcRankResult.class.getSimpleName(), "extclass", SrcRankUpdatePurlist.class.getName(),
                "sourcetype", sourceType, "sourceflow", flow);

        // The bill is the only input; succed starts true and stays so unless a step clears it.
        SrcScoreTaskContext scoreContext = new SrcScoreTaskContext();
        scoreContext.setBillObj(bill);
        new SrcScoreTaskInitContext().process(scoreContext);
        System.out.println("Score-task set-up succeeded: " + scoreContext.isSucced() + ", score type " + scoreContext.getScoreType());
        System.out.println("Purchase-list keys: " + scoreContext.getPurlistIdSet());
        System.out.println("Score-task keys: " + scoreContext.getScoreTaskSet());
        // Each value is an analysis row, so its score is one of those saved above, 86 or 90.
        scoreContext.getScoreMap().forEach((key, score) -> System.out.println("Newest earlier score " + key + ": " + score.getBigDecimal("score")));

        // The rank context needs the project for the filter match, the sum type and the
        // purchase-list rows before process.
        SrcCalcContext calcContext = new SrcCalcContext();
        calcContext.setResetPurlist(true);
        calcContext.setProjectObj(project);
        // Sum type "2" narrows each record to its own package, as the sum-type test shows, so both
        // records reach rows in package 11.
        calcContext.setSumType("2");
        // Loads every field of the project's saved rows, 41 and 42, so the update writes onto
        // complete rows.
        calcContext.setPurlistObjs(BusinessDataServiceHelper.load("src_purlistf7", DynamicObjectUtil.getSelectfields("src_purlistf7", false),
                new QFilter("project", "=", 1L).toArray()));
        // Supplier 31 ranks first with result "1" and amount 1000; supplier 32 ranks second with
        // result "2" and 1200.
        calcContext.setAllAssessList(Arrays.asList(
                row("src_assessrank", "billid", 1L, "supplier_id", 31L, "package_id", 11L, "rank", 1, "result", "1", "bizamount", new BigDecimal("1000")),
                row("src_assessrank", "billid", 1L, "supplier_id", 32L, "package_id", 11L, "rank", 2, "result", "2", "bizamount", new BigDecimal("1200"))));
        // Only result "1" is in the ratio result set; in the tests a row whose result is outside
        // it ends with cfmqty 0.
        calcContext.getRatioResultSet().add("1");
        // Keyed by package id as text, so both rows of package 11 receive ratio 1 and weight 0.7.
        calcContext.getRatioMap().put("11", BigDecimal.ONE);
        calcContext.getWeightMap().put("11", new BigDecimal("0.7"));
        new SrcRankUpdatePurlist().process(calcContext);
        // process sets purlistList on the context, and the loop reads that list rather than the
        // loaded array.
        for (DynamicObject row : calcContext.getPurlistList()) {
            System.out.println("Purchase-list row " + row.get("id") + ": rank " + row.get("rank") + ", system result " + row.get("sysresult")
                    + ", result " + row.get("result") + ", business amount " + row.get("bizamount") + ", ratio " + row.get("ratio") + ", weight " + row.get("weight"));
        }
    }

    /** A new row of the entity holding the given name and value pairs. */
    public static DynamicObject row(String entityName, Object... properties) {
        // Properties come as name and value pairs: an odd count makes properties[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < properties.length; i += 2) {
            obj.set((String) properties[i], properties[i + 1]);
        }
        return obj;
    }

    /** Such a row, saved into the stand-in. */
    public static DynamicObject save(String entityName, Object... properties) {
        DynamicObject obj = row(entityName, properties);
        // The single row is wrapped in an array for SaveServiceHelper.save, and the same object is
        // returned so later rows can hold it as a reference.
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }
}
