/*
 * Writes the results of a ranking calculation back onto the purchase-list rows held in the
 * context. process acts only when the context asks for a purlist reset and already carries purlist
 * rows. It groups those rows by a key whose detail depends on the context's sum type, then finds
 * each assessed record's group by the same key. It copies that record's rank, system result and
 * business amount, and in some cases the manual result, into every row of the group. Ratio
 * quantities and prices are zeroed, ratio and weight are overridden from the context maps, and the
 * touched rows are stored back as the context's purlist list.
 */
package kd.scm.src.common.calc.rank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.pds.common.enums.ResultStatusEnums;
import kd.scm.pds.common.enums.SourceTypeEnums;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.src.common.calc.SrcCalcContext;
import kd.scm.src.common.calc.SrcCalcHelper;
import kd.scm.src.common.util.SrcPurListUtil;

public class SrcRankUpdatePurlist implements ISrcRankResult {
    private static final long serialVersionUID = 1L;

    public void process(SrcCalcContext context) {

        if (context.isResetPurlist() && null!=context.getPurlistObjs()){
            // The flag compares this class name and the ISrcRankResult interface name against the
            // project's source type and flow. It later decides whether the manual result field is
            // written and whether the material name and supplier validation runs.
            boolean isUpdateResult = ExtFilterUtils.isMatchSourceTypeAndSourceFlow(SrcCalcHelper.convertContext(context), this.getClass().getName(), ISrcRankResult.class.getSimpleName());
            updatePurlistResult(context,isUpdateResult);
        }
    }

    /**
     * Loops over the assessed records, not the purlist rows. Purlist rows that no assessed record
     * maps to keep their old values and are left out of the stored list.
     */
    protected void updatePurlistResult(SrcCalcContext context,boolean isUpdateResult) {
        List<DynamicObject> objs = context.getAllAssessList();
        // With no assessed records the method returns before setting the purlist list, so the
        // context keeps whatever list it already had.
        if (CollectionUtils.isEmpty(objs)) {
            return;
        }

        Map<String, List<DynamicObject>> purlistMap = groupPurlistMap(context);

        // Under confirm-price source types, unawarded rows lose their rank. Under the
        // manual-result source types, an existing non-blank manual result is kept.
        boolean isConfirmPrice = SourceTypeEnums.getValues(SourceTypeEnums.CONFIRM_PRICE.getValue()).contains(context.getSourcetype());
        boolean isKeepManualResult = isManualResultSourceType(context);
        List<DynamicObject> purlistList = new ArrayList<>(16);
        for (DynamicObject obj : objs) {
            long projectId = obj.getLong("billid");
            long supplierId = obj.getLong("supplier_id");
            long packageId = obj.getLong("package_id");
            long purlistId = obj.getLong("purlist_id");
            String materialname = obj.getString("materialname");
            // This key must be built from the same five values and sum type as in groupPurlistMap,
            // or no rows match. For example, sum type 2 with project 10, supplier 20 and package
            // 30 gives 10_20_30, so every purlist row of that supplier and package gets this
            // record's rank.
            String currGroupKey = getGroupKey(context, projectId, supplierId, packageId, purlistId, materialname);

            List<DynamicObject> rows = purlistMap.get(currGroupKey);
            if (null == rows) {
                continue;
            }
            int rank = obj.getInt("rank");
            String result = obj.getString("result");
            BigDecimal bizAmount = obj.getBigDecimal("bizamount");
            for (DynamicObject row : rows) {
                updatePurlistEntryValue(context, rank, result, bizAmount, row, isUpdateResult, isConfirmPrice, isKeepManualResult);
            }
            // Rows are added once for each matching record. If several assessed records share a
            // key, the same rows appear more than once and the last record's values stay on them.
            purlistList.addAll(rows);
        }
        // Validation covers only the rows collected above, and only when the source type and flow
        // matched.
        if (isUpdateResult) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            rows.addAll(purlistList);
            SrcPurListUtil.validatorMaterialNaneSupplier(rows);
        }
        context.setPurlistList(purlistList);
    }

    /**
     * Puts the context's purlist rows into buckets by group key, keeping input order inside each
     * bucket. The material name is read from the field named materialnane.
     */
    private Map<String, List<DynamicObject>> groupPurlistMap(SrcCalcContext context) {
        Map<String, List<DynamicObject>> purlistMap = new HashMap<>(8);
        for (DynamicObject purlist : context.getPurlistObjs()) {
            Long projectId = purlist.getLong("project.id");
            Long supplierId = purlist.getLong("supplier.id");
            Long packageId = purlist.getLong("package.id");
            Long purlistId = purlist.getLong("id");
            String materialName = purlist.getString("materialnane");
            String groupKey = getGroupKey(context, projectId, supplierId, packageId, purlistId, materialName);
            List<DynamicObject> rows = purlistMap.get(groupKey);
            if (null == rows) {
                rows = new ArrayList<>();
            }
            rows.add(purlist);
            purlistMap.put(groupKey, rows);
        }
        return purlistMap;
    }

    /**
     * Sum type 1 keys on project and supplier, 2 adds package, 3 and 5 add the purlist id, and 4
     * adds the material name instead. A null sum type throws NullPointerException in the switch.
     * Any other value gives an empty key, which puts every row into one group.
     */
    private String getGroupKey(SrcCalcContext context, long projectId, long supplierId, long packageId, long purlistId, String materialname) {
        StringBuilder groupKey=new StringBuilder();
        switch (context.getSumType()) {
            case "1":
                groupKey.append(projectId).append('_').append(supplierId);
                break;
            case "2":
                groupKey.append(projectId).append('_').append(supplierId).append('_').append(packageId);
                break;
            case "3":
            case "5":
                groupKey.append(projectId).append('_').append(supplierId).append('_').append(packageId).append('_').append(purlistId);
                break;
            case "4":
                groupKey.append(projectId).append('_').append(supplierId).append('_').append(packageId).append('_').append(materialname);
                break;
            default:
                break;
        }
        return groupKey.toString();
    }

    /**
     * Passes false for the keep-manual flag, so an allowed result update always overwrites the
     * manual result.
     */
    protected void updatePurlistEntryValue(SrcCalcContext context, int rank, String result, BigDecimal bizAmount, DynamicObject row, boolean isUpdateResult, boolean isPriceConfirm) {
        updatePurlistEntryValue(context, rank, result, bizAmount, row, isUpdateResult, isPriceConfirm, false);
    }

    /**
     * Applies one assessed record to one purlist row. The zeroing and the ratio and weight steps
     * at the end run for every row, whichever branch applied.
     */
    protected void updatePurlistEntryValue(SrcCalcContext context, int rank, String result, BigDecimal bizAmount, DynamicObject row, boolean isUpdateResult, boolean isPriceConfirm, boolean isKeepManualResult) {
        // Only a row in the first negotiation round also records the rank as firstrank.
        if (QuoteTurnsEnums.NEGOTIATE00.getValue().equals(row.getString("turns"))) {
            row.set("firstrank", rank);
        }
        //议价时，未得标的供应商不参与排名
        if (isPriceConfirm && !row.getBoolean("award")) {
            row.set("rank", null);
            row.set("sysresult", ResultStatusEnums.NOTRECOMMEND.getValue());
            row.set("bizamount", bizAmount);
            //商务结果为空时，带入系统结果
            if (StringUtils.isBlank(row.getString("result"))) {
                row.set("result", ResultStatusEnums.NOTRECOMMEND.getValue());
            }
        }
        else if (null != result || !row.getBoolean("ispresent") || "2".equals(context.getPresentRankType())) {
            row.set("rank", rank);
            row.set("sysresult", result);
            row.set("bizamount", bizAmount);
            //手工结果原有值不为空时不自动更新
            if (isUpdateResult && null != result && (!isKeepManualResult || StringUtils.isBlank(row.getString("result")))) {
                row.set("result", result);
            }
        }

        // The check reads the row's result after the updates above. A kept manual result outside
        // the ratio result set therefore still clears the order ratio, the confirmed quantities
        // and price4 to price7.
        if (!context.getRatioResultSet().contains(row.getString("result"))) {
            row.set("orderratio", 0);
            row.set("cfmqty", 0);
            row.set("cfmbaseqty", 0);
            row.set("price4", 0);
            row.set("price5", 0);
            row.set("price6", 0);
            row.set("price7", 0);
        }

        String packageKey = row.getString("package.id");
        // The package ratio is applied only when it is positive. The weight comes from the weight
        // map under the same key and may be null.
        if (packageKey != null && context.getRatioMap().get(packageKey) != null && context.getRatioMap().get(packageKey).compareTo(BigDecimal.ZERO) > 0) {
            row.set("ratio", context.getRatioMap().get(packageKey));
            row.set("weight", context.getWeightMap().get(packageKey));
        }

        // The purlist entry is applied second, so it overrides the package values. This test
        // checks the weight map, not the ratio map, for a positive value.
        String purlistKey = row.getString("purlist.id");
        if (purlistKey != null && context.getWeightMap().get(purlistKey) != null && context.getWeightMap().get(purlistKey).compareTo(BigDecimal.ZERO) > 0) {
            row.set("ratio", context.getRatioMap().get(purlistKey));
            row.set("weight", context.getWeightMap().get(purlistKey));
        }
    }

    /**
     * Returns true only when the project's source type number is direct purchase, net purchase,
     * internal sale or input price. A missing project or a blank number gives false.
     */
    protected boolean isManualResultSourceType(SrcCalcContext context) {
        //以下寻源方式保留已有的手工结果
        DynamicObject projectObj = context.getProjectObj();
        if (null == projectObj) {
            return false;
        }
        String sourceTypeNumber = projectObj.getString("sourcetype.number");
        if (StringUtils.isBlank(sourceTypeNumber)) {
            return false;
        }
        return SourceTypeEnums.getValues(SourceTypeEnums.DIRECT_PUR.getValue(), SourceTypeEnums.NET_PUR.getValue(), SourceTypeEnums.INTERNAL_SALE.getValue(),
                SourceTypeEnums.INPUT_PRICE.getValue()).contains(sourceTypeNumber);
    }
}
