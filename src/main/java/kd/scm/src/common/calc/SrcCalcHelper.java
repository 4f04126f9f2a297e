/*
 * Adapts a rank calculation context for extension-filter checks by using its project as the bill;
 * a null project then matches no filter row.
 */
package kd.scm.src.common.calc;

import kd.scm.pds.common.extplugin.ExtPluginContext;

public class SrcCalcHelper {
    /**
     * 转换为扩展插件上下文，单据为计算的项目
     */
    public static ExtPluginContext convertContext(SrcCalcContext context) {
        ExtPluginContext extContext = new ExtPluginContext();
        extContext.setBillObj(context.getProjectObj());
        return extContext;
    }
}
