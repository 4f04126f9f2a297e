/*
 * Extension point a rank calculation runs, handing it the shared SrcCalcContext.
 */
package kd.scm.src.common.calc.rank;

import java.io.Serializable;

import kd.scm.src.common.calc.SrcCalcContext;

/**
 * 排名结果扩展接口
 */
public interface ISrcRankResult extends Serializable {
    void process(SrcCalcContext context);
}
