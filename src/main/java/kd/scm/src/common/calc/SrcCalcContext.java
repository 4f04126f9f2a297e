/*
 * Carries the inputs and outputs of one rank calculation between the host and ISrcRankResult
 * extensions: the host sets the project, sum type, purchase-list rows and assessment records, and
 * the extension hands purlistList back. The ratio and weight maps and the ratio result set are
 * created once and are final, so callers fill them through their getters before process.
 */
package kd.scm.src.common.calc;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 寻源计算上下文
 */
public class SrcCalcContext {
    /**
     * Every shown caller sets this to true before process.
     */
    private boolean resetPurlist;
    private DynamicObject[] purlistObjs;
    /**
     * Records carry supplier_id, package_id, purlist_id, materialname, rank, result and bizamount;
     * with none, the tests expect purlistList to stay the instance it was.
     */
    private List<DynamicObject> allAssessList;
    private List<DynamicObject> purlistList;
    /**
     * Compared with SourceTypeEnums numbers; the confirm-price test sets it directly with no
     * project.
     */
    private String sourcetype;
    /**
     * Chooses which rows a record reaches: in the sum-type test "2" narrows to its package, "3" to
     * its own row, "4" to package and material, while "1" and an unknown "9" reach all four rows.
     */
    private String sumType;
    private String presentRankType;
    /**
     * In the tests a row whose result is outside this set ends with cfmqty 0, while a row with
     * result "1" keeps its quantity.
     */
    private final Set<String> ratioResultSet = new HashSet<>();
    // Keyed by package or purlist id as text.
    private final Map<String, BigDecimal> ratioMap = new HashMap<>();
    /**
     * Same keys as ratioMap.
     */
    private final Map<String, BigDecimal> weightMap = new HashMap<>();
    /**
     * Also serves as the bill for the extension-filter check, through
     * SrcCalcHelper.convertContext.
     */
    private DynamicObject projectObj;

    public boolean isResetPurlist() {
        return resetPurlist;
    }

    public void setResetPurlist(boolean resetPurlist) {
        this.resetPurlist = resetPurlist;
    }

    public DynamicObject[] getPurlistObjs() {
        return purlistObjs;
    }

    public void setPurlistObjs(DynamicObject[] purlistObjs) {
        this.purlistObjs = purlistObjs;
    }

    public List<DynamicObject> getAllAssessList() {
        return allAssessList;
    }

    public void setAllAssessList(List<DynamicObject> allAssessList) {
        this.allAssessList = allAssessList;
    }

    public List<DynamicObject> getPurlistList() {
        return purlistList;
    }

    public void setPurlistList(List<DynamicObject> purlistList) {
        this.purlistList = purlistList;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public String getPresentRankType() {
        return presentRankType;
    }

    public Set<String> getRatioResultSet() {
        return ratioResultSet;
    }

    public Map<String, BigDecimal> getRatioMap() {
        return ratioMap;
    }

    public Map<String, BigDecimal> getWeightMap() {
        return weightMap;
    }

    public DynamicObject getProjectObj() {
        return projectObj;
    }

    public void setProjectObj(DynamicObject projectObj) {
        this.projectObj = projectObj;
    }
}
