/*
 * Decides whether an extension class is switched on for a bill by looking for a matching row in
 * pds_extfilter, with the bill's source type and flow rows as the match keys.
 */
package kd.scm.pds.common.extfilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginContext;

public class ExtFilterUtils {
    /**
     * 扩展过滤设置（pds_extfilter）中有该接口和实现类、且为单据的寻源方式和寻源流程的记录时返回true
     */
    public static boolean isMatchSourceTypeAndSourceFlow(ExtPluginContext context, String className, String interfaceName) {
        DynamicObject billObj = context.getBillObj();
        // No bill gives false, so a calculation with no project never matches.
        if (null == billObj) {
            return false;
        }
        QFilter qFilter = new QFilter("extinterface", "=", interfaceName);
        qFilter.and("extclass", "=", className);
        qFilter.and("sourcetype", "=", billObj.getDynamicObject("sourcetype"));
        qFilter.and("sourceflow", "=", billObj.getDynamicObject("srctype"));
        // One row with all four fields equal is enough; queryOne returning null means no row.
        return null != QueryServiceHelper.queryOne("pds_extfilter", "id", qFilter.toArray());
    }
}
