/*
 * Checks how SrcRankUpdatePurlist copies assessment records onto purchase-list rows: which rows a
 * record reaches under each sum type, which fields it writes, when a manual result survives, and
 * when the supplier-and-material result check runs. Each case builds unsaved rows with
 * HostExample.row and reads the outcome through values, which prints eight fields in a fixed
 * order.
 */
package kd.scm.src.common.calc.rank;

import static kd.scm.example.HostExample.row;
import static kd.scm.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.pds.common.enums.SourceTypeEnums;
import kd.scm.src.common.calc.SrcCalcContext;

class SrcRankUpdatePurlistTest {
    // The extension filter setting matches projects of source type 1 on flow 2, and no other.
    static {
        save("pds_extfilter", "id", 1L, "extinterface", "ISrcRankResult", "extclass", SrcRankUpdatePurlist.class.getName(),
                "sourcetype", row("pds_sourcetype", "id", 1L), "sourceflow", row("pds_flowconfig", "id", 2L));
    }

    /**
     * Every project uses source type id 1, so only the flow id decides the filter match: 2
     * matches, 3 does not; the number feeds the source-type rules.
     */
    private static DynamicObject project(long flowId, String sourceTypeNumber) {
        return row("src_project", "id", 10L, "sourcetype", row("pds_sourcetype", "id", 1L, "number", sourceTypeNumber),
                "srctype", row("pds_flowconfig", "id", flowId));
    }

    /**
     * Rows start in turn "01", awarded, and carry a purlist reference with their own id.
     */
    private static DynamicObject purlist(long id, long supplierId, long packageId, String materialName, String result) {
        return row("src_purlist", "id", id, "project", row("src_project", "id", 10L), "supplier", row("bd_supplier", "id", supplierId),
                "package", row("src_package", "id", packageId), "purlist", row("src_purlist", "id", id), "materialnane", materialName,
                "turns", "01", "award", true, "result", result);
    }

    /**
     * Records all sit in package 30 and carry bizamount rank × 100, so rank 1 shows 100 and rank 2
     * shows 200.
     */
    private static DynamicObject record(long supplierId, long purlistId, String materialName, int rank, String result) {
        return row("src_assessrank", "billid", 10L, "supplier_id", supplierId, "package_id", 30L, "purlist_id", purlistId,
                "materialname", materialName, "rank", rank, "result", result, "bizamount", new BigDecimal(rank * 100));
    }

    /**
     * The ratio result set always holds only "1", and the ratio and weight maps start empty.
     */
    private static SrcCalcContext context(DynamicObject project, String sumType, List<DynamicObject> rows, DynamicObject... records) {
        SrcCalcContext context = new SrcCalcContext();
        context.setResetPurlist(true);
        context.setProjectObj(project);
        context.setSumType(sumType);
        context.setPurlistObjs(rows.toArray(new DynamicObject[0]));
        context.setAllAssessList(Arrays.asList(records));
        context.getRatioResultSet().add("1");
        return context;
    }

    private static String values(DynamicObject row) {
        // A field never set prints null, which is how the asserts tell untouched fields apart.
        return Arrays.asList("rank", "sysresult", "result", "bizamount", "firstrank", "ratio", "weight", "cfmqty").stream()
                .map(name -> String.valueOf(row.get(name))).collect(Collectors.joining(" "));
    }

    @Test
    void copiesEachRecordOntoTheRowsOfItsGroup() {
        // Suppliers 1 and 2 share package 30; only steelA and steelB are moved to turn "00".
        DynamicObject steelA = purlist(11, 1, 30, "steel", null);
        DynamicObject woodA = purlist(12, 1, 30, "wood", null);
        DynamicObject steelB = purlist(13, 2, 30, "steel", null);
        steelA.set("turns", QuoteTurnsEnums.NEGOTIATE00.getValue());
        steelB.set("turns", QuoteTurnsEnums.NEGOTIATE00.getValue());
        steelA.set("cfmqty", 5);
        steelB.set("cfmqty", 5);
        // With sum type "2", supplier 1's record reaches steelA and woodA, and supplier 2's
        // reaches steelB.
        SrcCalcContext context = context(project(2, "bidding"), "2", Arrays.asList(steelA, woodA, steelB), record(1, 0, null, 1, "1"), record(2, 0, null, 2, "2"));
        context.getRatioMap().put("30", new BigDecimal("0.6"));
        context.getWeightMap().put("30", new BigDecimal("0.4"));
        // Row 12 has its own ratio and weight keys, which the asserts show win over package 30's.
        context.getRatioMap().put("12", new BigDecimal("0.5"));
        context.getWeightMap().put("12", new BigDecimal("0.9"));

        new SrcRankUpdatePurlist().process(context);

        // firstrank is filled only on the "00" rows; steelA keeps cfmqty 5 since result "1" is in
        // the ratio result set, steelB's "2" drops it to 0, and woodA's unset cfmqty stays null.
        assertEquals("1 1 1 100 1 0.6 0.4 5", values(steelA));
        assertEquals("1 1 1 100 null 0.5 0.9 null", values(woodA));
        assertEquals("2 2 2 200 2 0.6 0.4 0", values(steelB));
        // purlistList holds the same rows in input order.
        assertEquals(Arrays.asList(steelA, woodA, steelB), context.getPurlistList());
    }

    @Test
    void confirmPriceRowNotAwardedLosesItsRank() {
        // The project is null, so the filter never matches, and the sourcetype on the context
        // alone selects confirm-price handling.
        DynamicObject lost = purlist(21, 1, 30, "steel", null);
        DynamicObject awarded = purlist(22, 1, 30, "steel", null);
        lost.set("award", false);
        SrcCalcContext context = context(null, "2", Arrays.asList(lost, awarded), record(1, 0, null, 1, "1"));
        context.setSourcetype(SourceTypeEnums.CONFIRM_PRICE.getValue());

        new SrcRankUpdatePurlist().process(context);

        // The unawarded row loses its rank and gets "2" as both sysresult and result; the awarded
        // one gets rank 1, sysresult 1 and no result.
        assertEquals("null 2 2 100 null null null 0", values(lost));
        assertEquals("1 1 null 100 null null null 0", values(awarded));
    }

    @Test
    void manualResultIsKeptForManualResultSourceTypesAndCheckedByMaterialAndSupplier() {
        // Direct purchase keeps a set result; a blank " " counts as empty and is filled with "1".
        DynamicObject kept = purlist(31, 1, 30, "steel", "2");
        DynamicObject filled = purlist(32, 1, 30, "wood", " ");
        new SrcRankUpdatePurlist().process(context(project(2, SourceTypeEnums.DIRECT_PUR.getValue()), "2", Arrays.asList(kept, filled), record(1, 0, null, 1, "1")));
        assertEquals("2", kept.get("result"));
        assertEquals("1", filled.get("result"));

        DynamicObject overwritten = purlist(33, 1, 30, "steel", "2");
        // Bidding is not such a type, so "2" is overwritten by the record's "1".
        new SrcRankUpdatePurlist().process(context(project(2, "bidding"), "2", Arrays.asList(overwritten), record(1, 0, null, 1, "1")));
        assertEquals("1", overwritten.get("result"));

        // Rows 34 and 35 share supplier 1 and steel with different results, so the input-price run
        // throws.
        List<DynamicObject> conflicting = Arrays.asList(purlist(34, 1, 30, "steel", "2"), purlist(35, 1, 30, "steel", null));
        SrcCalcContext refused = context(project(2, SourceTypeEnums.INPUT_PRICE.getValue()), "2", conflicting, record(1, 0, null, 1, "1"));
        assertThrows(KDBizException.class, () -> new SrcRankUpdatePurlist().process(refused));
    }

    @Test
    void noManualResultAndNoCheckWhereTheFilterDoesNotMatch() {
        // Flow 3 misses the filter: neither the conflict check nor the result copy runs, so "2"
        // and null stay while rank and sysresult are still written.
        List<DynamicObject> conflicting = Arrays.asList(purlist(41, 1, 30, "steel", "2"), purlist(42, 1, 30, "steel", null));
        new SrcRankUpdatePurlist().process(context(project(3, "bidding"), "2", conflicting, record(1, 0, null, 1, "1")));
        assertEquals("1 1 2 100 null null null 0", values(conflicting.get(0)));
        assertEquals("1 1 null 100 null null null 0", values(conflicting.get(1)));
    }

    @Test
    void sumTypeChoosesTheGroupKey() {
        // All four rows belong to supplier 1; the record points at row 51, package 30 and steel.
        List<DynamicObject> rows = Arrays.asList(purlist(51, 1, 30, "steel", null), purlist(52, 1, 31, "steel", null),
                purlist(53, 1, 30, "wood", null), purlist(54, 1, 30, "steel", null));
        // Sum type "2" drops row 52 on package 31, "3" keeps only row 51, "4" also drops wood row
        // 53, and "1" and the unknown "9" keep all four.
        String[][] expected = {{"1", "[51, 52, 53, 54]"}, {"2", "[51, 53, 54]"}, {"3", "[51]"}, {"4", "[51, 54]"}, {"9", "[51, 52, 53, 54]"}};
        for (String[] sumType : expected) {
            SrcCalcContext context = context(null, sumType[0], rows, record(1, 51, "steel", 1, "1"));
            new SrcRankUpdatePurlist().process(context);
            assertEquals(sumType[1], context.getPurlistList().stream().map(row -> row.get("id")).collect(Collectors.toList()).toString(), sumType[0]);
        }
    }

    @Test
    void noAssessedRecordsLeaveTheListAsItWas() {
        // With no records, process must leave the preset list instance in place rather than set a
        // new one.
        List<DynamicObject> before = new ArrayList<>();
        SrcCalcContext context = context(null, "2", Arrays.asList(purlist(61, 1, 30, "steel", null)));
        context.setPurlistList(before);
        new SrcRankUpdatePurlist().process(context);
        assertSame(before, context.getPurlistList());
    }
}
