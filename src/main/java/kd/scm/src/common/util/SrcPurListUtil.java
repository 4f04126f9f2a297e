/*
 * Rejects purchase-list rows in which one supplier has different results for the same material
 * name, by remembering the first result seen for each supplier and material.
 */
package kd.scm.src.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public class SrcPurListUtil {
    /**
     * 同一供应商下物料名称相同的采购清单，结果必须一致
     */
    public static void validatorMaterialNaneSupplier(DynamicObjectCollection rows) {
        Map<String, String> resultMap = new HashMap<>(rows.size());
        for (DynamicObject row : rows) {
            String materialName = row.getString("materialnane");
            // Supplier 1 with steel gives "1_steel"; a missing name gives "1_null".
            String key = row.getLong("supplier.id") + "_" + materialName;
            String result = row.getString("result");
            // Rows 34 ("2") and 35 (null) share "1_steel", so the second throws; equal results,
            // nulls included, pass.
            if (resultMap.containsKey(key) && !Objects.equals(resultMap.get(key), result)) {
                throw new KDBizException(String.format(ResManager.loadKDString("同一供应商物料名称为%s的采购清单结果不一致。", "SrcPurListUtil_0", "scm-src-common"), materialName));
            }
            resultMap.put(key, result);
        }
    }
}
