/*
 * Prepares the score-task context before scoring tasks are pushed. It picks config and result
 * entity names for the current operation, reads flow parameters and builds the filter that selects
 * bid-open configuration rows. It stops with a failure message when none match. Otherwise it fills
 * the score type and flags, optional purchase-list keys, the set of existing score tasks and the
 * latest earlier scores per scorer or agent, so later steps can skip duplicates and reuse scores.
 * initConfigCompKey must run first because the aptitude and expert flags it sets steer every later
 * branch.
 */
package kd.scm.src.common.score.push;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.PdsAptitudeUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.src.common.bidopen.SrcBidOpenFacade;
import kd.scm.src.common.bidopen.SrcBidOpenUtils;
import kd.scm.src.common.score.SrcScoreTaskContext;
import kd.scm.src.common.util.SrcBidAssessUtils;

/**
 * 下达评标任务参数初始化
 */
public class SrcScoreTaskInitContext implements ISrcScoreTaskPush {

    private static final long serialVersionUID = 1L;

    @Override
    public void process(SrcScoreTaskContext context) {
        initContext(context);
    }

    /**
     * @description: 参数初始化
     **/
    protected void initContext(SrcScoreTaskContext context) {

        // Must run before anything that reads the expert or aptitude flags or the config entity
        // names.
        initConfigCompKey(context);

        long projectId = SrmCommonUtil.getPkValue(context.getBillObj());
        context.setProjectId(projectId);

        // 是否按供应商开标
        long sourceFlowId = SrmCommonUtil.getPkValue(context.getBillObj().getDynamicObject("srctype"));
        // Both flags come from the flow config of the bill's srctype, looked up with the bill's
        // own id. A missing parameter defaults to false.
        boolean isOpenBySupplier = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isopenbysupplier", Boolean.FALSE, SrmCommonUtil.getPkValue(context.getBillObj())));
        context.setOpenBySupplier(isOpenBySupplier);
        boolean isOthOpenByBiz = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isOthOpenByBiz", Boolean.FALSE, SrmCommonUtil.getPkValue(context.getBillObj())));

        Set<Long> selectPackageIds;
        // Expert evaluation uses the single package id 0 in place of a package selection.
        if (context.isExpertEvaluate()) {
            selectPackageIds = new HashSet<>(1);
            selectPackageIds.add(0L);     // 专家评标直接添加0
            context.setSelectPackageIds(selectPackageIds);
        } else {
            // Without a view, the selection is read for the assessment entity.
            selectPackageIds = SrcBidOpenFacade.getSelectPackageIds(projectId, context.getView() == null ? "src_bidassess" : context.getView().getEntityId());
            context.setSelectPackageIds(selectPackageIds);
        }

        // Every path filters config rows by project. Non-expert paths may narrow further by the
        // package opening flags and by base type.
        QFilter qFilter = new QFilter("billid", "=", projectId);
        if (!context.isExpertEvaluate()) {
            // 不是专家评标
            if (context.isAptitudeAudit()) {
                // The aptitude-open package filter is skipped during publish and when bids open
                // per supplier.
                if (!"publish".equals(context.getOperation()) && !context.isOpenBySupplier()) {    // 发布的时候不必选包，分包时可以过滤
                    qFilter.and("package.isaptopen", "=", "1");
                }
            } else if (context.isAptitudeAudit2()) {
                // Second-stage aptitude filters on technical opening, unless opening is per
                // supplier.
                if (!context.isOpenBySupplier()) {
                    qFilter.and("package.istecopen", "=", "1");
                }
            } else {
                // In serial opening the base-type filter is added only for assessment and compare
                // bills. Other bill entities get only the package condition.
                if ("2".equals(context.getBillObj().getString("opentype"))) { // 串行开标
                    if (!context.isOpenBySupplier()) {
                        qFilter.and("package.istecopen", "=", "1");
                    }

                    // 评标单
                    if ("src_bidassess".equals(context.getBillObj().getDataEntityType().getName())) {
                        qFilter.and(SrcBidOpenUtils.getBaseTypeFilter(true, isOthOpenByBiz));
                    }
                    // 谈判结果单/竞价结果单
                    else if ("src_compare".equals(context.getBillObj().getDataEntityType().getName())) {
                        qFilter.and(SrcBidOpenUtils.getBaseTypeFilter(false, isOthOpenByBiz));
                    }
                } else if (SrcBidAssessUtils.isParallelOpenTec(context.getBillObj())) {
                    // Parallel technical opening uses the same true argument as the assessment
                    // bill. Parallel business opening uses false, like the compare bill.
                    qFilter.and(SrcBidOpenUtils.getBaseTypeFilter(true, isOthOpenByBiz));
                } else if (SrcBidAssessUtils.isParallelOpenBiz(context.getBillObj())) {
                    qFilter.and(SrcBidOpenUtils.getBaseTypeFilter(false, isOthOpenByBiz));
                }
            }
        }
        context.setqFilter(qFilter);
        String selectFields = DynamicObjectUtil.getSelectfields(context.getConfigCompKeyF7(), false);

        // 重新加载评标设置，过滤未下达或无符合下达条件的记录
        DynamicObject[] configObjs = BusinessDataServiceHelper.load(context.getConfigCompKeyF7(), selectFields, context.getqFilter().toArray());
        // 验证规则是否允许下达评标任务
        if (configObjs == null || configObjs.length == 0) {
            // Initialization ends here with failure. None of the later context fields are set.
            context.setMessage(ResManager.loadKDString("评标设置中没有未下达或符合下达条件的记录，不允许下达。", "SrcScoreTaskInitContext_1", "scm-src-common"));
            context.setSucced(false);
            return;
        } else {
            context.setConfigObjs(configObjs);
        }
        // Where the score type comes from depends on the mode. Expert evaluation and aptitude
        // audits read it from the bill. Ordinary assessment reads it from the configuration
        // header.
        if (context.isExpertEvaluate()) {
            // 对于专家评标，评分方式指明了具体的评标类型，信息保存在当期操作的单据上
            context.setScoreType(context.getBillObj().getString("scoretype"));
        } else if (!context.isAptitudeAudit() && !context.isAptitudeAudit2()) {
            // 非专家评标和资格审查
            // 指定要查询的参数
            DynamicObject configObj = QueryServiceHelper.queryOne(context.getConfigCompKey(), "scoretype,isbizscore,isbyproject",
                    new QFilter[]{new QFilter("id", "=", configObjs[0].getLong("billid"))});
            // The first config row's billid chooses the header. If no header is found, the score
            // type, business-score and by-project values stay as they were.
            if (configObj != null) {
                context.setScoreType(configObj.getString("scoretype"));
                context.setBizScore(configObj.getBoolean("isbizscore"));
                context.setByProject(configObj.getBoolean("isbyproject"));
            }
        } else {
            // 资格审查 取值规则不同
            context.setScoreType(context.getBillObj().getString("aptitudetype"));
        }
        String manageType = context.getBillObj().getString("managetype");
        context.setManageType(manageType);

        SrcScoreTaskFacade.getBaseTypeMap(context);

        // This parameter is read using the context's project id, set earlier from the bill.
        boolean isPushTecByPurlist = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isPushTecScoreTaskByPurlist", false, context.getProjectId()));
        context.setPushTecByPurlist(isPushTecByPurlist);
        // 是否按采购清单下达商务评标任务
        boolean isPushBizByPurlist = false;
        // Business purlist pushing needs business scoring on. The expert and aptitude paths never
        // set that flag here, so they rely on the context's prior value.
        if (context.isBizScore()) {
            isPushBizByPurlist = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isPushBizScoreTaskByPurlist", false, context.getProjectId()));
        }
        context.setPushBizByPurlist(isPushBizByPurlist);
        // Purchase-list keys are collected only when either task type is pushed by purlist. In
        // that case the create-business-index flag is not read and keeps its prior value.
        if (isPushBizByPurlist || isPushTecByPurlist) {
            getPurlistIdSet(context);
        } else {
            boolean isCreateBizIndex = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isCreateBizIndexByQuoteBill", false, context.getProjectId()));
            context.setCreateBizIndex(isCreateBizIndex);
        }


        // 获取已下达的评标任务
        SrcScoreTaskFacade.getHasPushScoreTaskSet(context);

        // Must run after the project id is set, because the query filters on it.
        getScoreTaskSet(context);

        // The flag is set both ways, so it always reflects this bill even if the context was
        // reused.
        if (PdsAptitudeUtils.isOpenApt(context.getBillObj(), "isaptopen")) {
            context.setAptOpen(true);
        } else {
            context.setAptOpen(false);
        }

        getPreviousScoreMap(context);

    }


    /**
     * 初始化评分设置基础资料信息
     *
     * @param context 初始化上下文参数
     */
    public void initConfigCompKey(SrcScoreTaskContext context) {
        // These defaults are the bid-open entities. Only the F7 result key gets a default; the
        // plain result key is set only in the aptitude and expert branches.
        context.setConfigCompKey("src_bidopen_config");
        context.setConfigCompKeyF7("src_bidopenconfig");
        context.setResultCompKeyF7("src_bidassess_tec");
        String entityName = context.getBillObj().getDataEntityType().getName();
        // Push-aptitude or publish on either aptitude audit bill switches to that bill's config
        // and result entities. On any other bill these operations keep the defaults and set no
        // aptitude flag.
        if ("pushaptitude".equals(context.getOperation()) || "publish".equals(context.getOperation())) {
            if ("src_aptitudeaudit".equals(entityName)) {
                context.setAptitudeAudit(true);
                context.setConfigCompKey("src_aptitudeconfig");
                context.setConfigCompKeyF7("src_aptitudeconfigf7");
                context.setResultCompKey("src_aptituderesult");
                context.setResultCompKeyF7("src_aptituderesultf7");
            } else if ("src_aptitudeaudit2".equals(entityName)) {
                context.setAptitudeAudit2(true);
                context.setConfigCompKey("src_aptitudeconfig2");
                context.setConfigCompKeyF7("src_aptitudeconfig2f7");
                context.setResultCompKey("src_aptituderesult2");
                context.setResultCompKeyF7("src_aptituderesult2f7");
            }
        } else if ("pushevaluate".equals(context.getOperation())) {
            context.setExpertEvaluate(true);
            context.setConfigCompKey("src_evaluateconfig");
            context.setConfigCompKeyF7("src_evaluateconfigf7");
            context.setResultCompKey("src_evaluateresult");
            context.setResultCompKeyF7("src_evaluateresultf7");
        }
    }

    /**
     * Builds keys of the form supplier_package_purlist, for example 5_7_9, from the project's
     * purchase-list rows. If no row matches, the set is not replaced.
     */
    public void getPurlistIdSet(SrcScoreTaskContext context) {
        QFilter qFilter = new QFilter("project.id", "=", context.getProjectId());
        // A package id of zero or less means every package of the project.
        if (context.getPackageId() > 0) {
            qFilter.and("package.id", "=", context.getPackageId());
        }
        qFilter.and("supplier", ">", 0);

        // The status test is grouped, so a row must be quoted or opened and also pass every other
        // condition.
        qFilter.and(new QFilter("entrystatus", "=", ProjectStatusEnums.QUOTED.getValue()).or("entrystatus", "=", ProjectStatusEnums.OPENED.getValue()));
        qFilter.and("isdiscarded", "=", "0");
        qFilter.and("isbizitem", "=", "0");
        qFilter.and("entrystatus2", "!=", ProjectStatusEnums.TERMINATED.getValue()); // 不包含终止的供应商
        qFilter.and("entrystatus2", "!=", ProjectStatusEnums.INVALID.getValue()); // 不包含无效的供应商
        qFilter.and("billtype", "in", PdsCommonUtils.buildSet("2", "4"));

        // Only bill types 2 and 4 with a supplier id above zero reach this query.
        DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7", "suppliertype,supplier.id,package.id,id", qFilter.toArray());
        if (rows.size() > 0) {
            context.setPurlistIdSet(rows.stream()
                    .map(e -> e.getString("supplier.id") + '_' + e.getString("package.id") + "_" + e.getString("id"))
                    .collect(Collectors.toSet()));
        }
    }

    /**
     * Keys existing score tasks as project_package_purlist_supplier_indextype_srcentryid, for
     * example 1_2_3_4_5_6. This lets later steps tell whether a task already exists.
     */
    public void getScoreTaskSet(SrcScoreTaskContext context) {

        QFilter qFilter = new QFilter("project", "=", context.getProjectId());
        // Tasks with biz status E are left out, so an identical task can be created again.
        qFilter.and("bizstatus", "!=", "E");

        String selectFields = "project.id,package.id,purlist.id,supplier.id,indextype.id,srcentryid";
        DynamicObjectCollection rows = QueryServiceHelper.query("src_scoretask", selectFields, qFilter.toArray());
        if (rows.size() > 0) {
            context.setScoreTaskSet(rows.stream()
                    .map(e -> e.getString("project.id") + '_' + e.getString("package.id") + "_" + e.getString("purlist.id") + "_" + e.getString("supplier.id") + "_" + e.getString("indextype.id") + "_" + e.getString("srcentryid"))
                    .collect(Collectors.toSet()));
        }
    }

    /**
     * 获取项目下已有的评分记录，按评分人和代理人分别取最新一条
     */
    public void getPreviousScoreMap(SrcScoreTaskContext context) {
        QFilter qfilter = new QFilter("project", "=", context.getProjectId());
        String selectFields = DynamicObjectUtil.getSelectfields("src_scoreanalyse", false);
        // 按时间倒排 为了取最新的
        String orderBy = "billid.package.id, " +
                "billid.purlist.id," +
                "billid.supplier.id," +
                "entryid.index.id," +
                "scorer.id," +
                "agent.id," +
                "billid.billdate desc";
        // Sorting by the key fields and then by bill date descending puts the newest record first
        // within each key. The get(0) below depends on this order.
        DynamicObject[] rows = BusinessDataServiceHelper.load("src_scoreanalyse", selectFields, qfilter.toArray(), orderBy);
        if (rows.length == 0) {
            return;
        }

        // groupingBy keeps stream order in each list, so get(0) is the newest record for each
        // package_purlist_supplier_index_scorer key. Records without a scorer are dropped.
        Map<String, DynamicObject> scorerMap = Arrays.asList(rows).stream()
                .filter(e -> e.getLong("scorer.id") > 0)
                .collect(Collectors.groupingBy(e -> PdsCommonUtils.buildString(e.getLong("billid.package.id"), "_",
                        e.getLong("billid.purlist.id"), "_",
                        e.getLong("billid.supplier.id"), "_",
                        e.getLong("entryid.index.id"), "_",
                        e.getLong("scorer.id")),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));

        // Same grouping for agents. It skips rows without an agent and ends the key with the agent
        // id.
        Map<String, DynamicObject> agentMap = Arrays.asList(rows).stream()
                .filter(e -> e.getLong("agent.id") > 0)
                .collect(Collectors.groupingBy(e -> PdsCommonUtils.buildString(e.getLong("billid.package.id"), "_",
                        e.getLong("billid.purlist.id"), "_",
                        e.getLong("billid.supplier.id"), "_",
                        e.getLong("entryid.index.id"), "_",
                        e.getLong("agent.id")),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
        // Both key forms end in a person id. An agent key equal to a scorer key therefore replaces
        // that scorer's record in the merged map.
        scorerMap.putAll(agentMap);

        context.setScoreMap(scorerMap);
    }
}
