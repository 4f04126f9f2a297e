/*
 * Shared state for setting up score tasks from a bill: the caller supplies the bill and operation,
 * and the set-up fills config rows, the score type and flags, selected packages and key sets
 * describing quoted purchase lists, existing score tasks and earlier scores. SrcScoreTaskFacade
 * derives baseTypeMap and hasPushScoreTaskSet from fields already set, so configObjs and projectId
 * must be filled before those calls. Failure is reported by clearing succed and setting message,
 * as the refusal test shows, not by an exception.
 */
package kd.scm.src.common.score;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

/**
 * 下达评标任务上下文
 */
public class SrcScoreTaskContext {
    /**
     * The tests pair each bill entity with its own config rows: src_bidassess and src_compare with
     * src_bidopenconfig, src_aptitudeaudit with src_aptitudeconfigf7, src_evaluate with
     * src_evaluateconfigf7.
     */
    private DynamicObject billObj;
    /**
     * Project whose saved score tasks getHasPushScoreTaskSet queries.
     */
    private long projectId;
    /**
     * Operation key; the aptitude test gets different config rows for pushaptitude and for
     * publish.
     */
    private String operation;
    private IFormView view;
    private long packageId;
    private boolean openBySupplier;
    private boolean expertEvaluate;
    private boolean aptitudeAudit;
    private boolean aptitudeAudit2;
    private String configCompKey;
    private String configCompKeyF7;
    private String resultCompKey;
    private String resultCompKeyF7;
    /**
     * Packages the bill covers; the expert-evaluation test expects {0} here.
     */
    private Set<Long> selectPackageIds;
    private QFilter qFilter;
    private String message;
    /**
     * Starts true, so only a failing step has to change it, together with message.
     */
    private boolean succed = true;
    /**
     * Config rows kept for the bill; left null when none match, and the source that getBaseTypeMap
     * groups.
     */
    private DynamicObject[] configObjs;
    /**
     * Taken in the tests from the bill's config header, the aptitude bill's aptitudetype or the
     * evaluation bill's own scoretype.
     */
    private String scoreType;
    /**
     * Both flags come from the bill's config header; the serial test sets both true and reads both
     * back true.
     */
    private boolean bizScore;
    private boolean byProject;
    private String manageType;
    private boolean pushTecByPurlist;
    private boolean pushBizByPurlist;
    private boolean createBizIndex;
    private boolean aptOpen;
    /**
     * Keys of quoted purchase-list rows as supplier_package_row, for example "104_102_131"; the
     * test's row opened with entrystatus2 terminated is left out.
     */
    private Set<String> purlistIdSet;
    /**
     * Keys of score tasks as project_package_row_supplier_indextype_srcentryid, for example
     * "100_102_131_104_106_0"; the test's task on package 103 with bizstatus E is left out.
     */
    private Set<String> scoreTaskSet;
    /**
     * Earlier analysis rows keyed by package_row_supplier_index_scorer; when two tasks give one
     * key the test expects the analysis from the later task.
     */
    private Map<String, DynamicObject> scoreMap;
    /**
     * Config rows grouped by their basetype text.
     */
    private Map<String, List<DynamicObject>> baseTypeMap;
    /**
     * Package ids of every score task saved for the project, whatever its status; the test expects
     * both 102 and 103.
     */
    private Set<Long> hasPushScoreTaskSet;

    public DynamicObject getBillObj() {
        return billObj;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public IFormView getView() {
        return view;
    }

    public long getPackageId() {
        return packageId;
    }

    public boolean isOpenBySupplier() {
        return openBySupplier;
    }

    public void setOpenBySupplier(boolean openBySupplier) {
        this.openBySupplier = openBySupplier;
    }

    public boolean isExpertEvaluate() {
        return expertEvaluate;
    }

    public void setExpertEvaluate(boolean expertEvaluate) {
        this.expertEvaluate = expertEvaluate;
    }

    public boolean isAptitudeAudit() {
        return aptitudeAudit;
    }

    public void setAptitudeAudit(boolean aptitudeAudit) {
        this.aptitudeAudit = aptitudeAudit;
    }

    public boolean isAptitudeAudit2() {
        return aptitudeAudit2;
    }

    public void setAptitudeAudit2(boolean aptitudeAudit2) {
        this.aptitudeAudit2 = aptitudeAudit2;
    }

    public String getConfigCompKey() {
        return configCompKey;
    }

    public void setConfigCompKey(String configCompKey) {
        this.configCompKey = configCompKey;
    }

    public String getConfigCompKeyF7() {
        return configCompKeyF7;
    }

    public void setConfigCompKeyF7(String configCompKeyF7) {
        this.configCompKeyF7 = configCompKeyF7;
    }

    public void setResultCompKey(String resultCompKey) {
        this.resultCompKey = resultCompKey;
    }

    public void setResultCompKeyF7(String resultCompKeyF7) {
        this.resultCompKeyF7 = resultCompKeyF7;
    }

    public Set<Long> getSelectPackageIds() {
        return selectPackageIds;
    }

    public void setSelectPackageIds(Set<Long> selectPackageIds) {
        this.selectPackageIds = selectPackageIds;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }

    public DynamicObject[] getConfigObjs() {
        return configObjs;
    }

    public void setConfigObjs(DynamicObject[] configObjs) {
        this.configObjs = configObjs;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public boolean isBizScore() {
        return bizScore;
    }

    public void setBizScore(boolean bizScore) {
        this.bizScore = bizScore;
    }

    public boolean isByProject() {
        return byProject;
    }

    public void setByProject(boolean byProject) {
        this.byProject = byProject;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public void setPushTecByPurlist(boolean pushTecByPurlist) {
        this.pushTecByPurlist = pushTecByPurlist;
    }

    public void setPushBizByPurlist(boolean pushBizByPurlist) {
        this.pushBizByPurlist = pushBizByPurlist;
    }

    public void setCreateBizIndex(boolean createBizIndex) {
        this.createBizIndex = createBizIndex;
    }

    public void setAptOpen(boolean aptOpen) {
        this.aptOpen = aptOpen;
    }

    public Set<String> getPurlistIdSet() {
        return purlistIdSet;
    }

    public void setPurlistIdSet(Set<String> purlistIdSet) {
        this.purlistIdSet = purlistIdSet;
    }

    public Set<String> getScoreTaskSet() {
        return scoreTaskSet;
    }

    public void setScoreTaskSet(Set<String> scoreTaskSet) {
        this.scoreTaskSet = scoreTaskSet;
    }

    public Map<String, DynamicObject> getScoreMap() {
        return scoreMap;
    }

    public void setScoreMap(Map<String, DynamicObject> scoreMap) {
        this.scoreMap = scoreMap;
    }

    public Map<String, List<DynamicObject>> getBaseTypeMap() {
        return baseTypeMap;
    }

    public void setBaseTypeMap(Map<String, List<DynamicObject>> baseTypeMap) {
        this.baseTypeMap = baseTypeMap;
    }

    public Set<Long> getHasPushScoreTaskSet() {
        return hasPushScoreTaskSet;
    }

    public void setHasPushScoreTaskSet(Set<Long> hasPushScoreTaskSet) {
        this.hasPushScoreTaskSet = hasPushScoreTaskSet;
    }
}
