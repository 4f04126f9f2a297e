/*
 * Holds the bill an extension-filter check reads; SrcCalcHelper fills it with the project being
 * calculated.
 */
package kd.scm.pds.common.extplugin;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 扩展插件上下文
 */
public class ExtPluginContext {
    private DynamicObject billObj;

    public DynamicObject getBillObj() {
        return billObj;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }
}
