/*
 * Extension point a score-task step implements, working on the shared SrcScoreTaskContext.
 */
package kd.scm.src.common.score.push;

import java.io.Serializable;

import kd.scm.src.common.score.SrcScoreTaskContext;

/**
 * 下达评标任务扩展接口
 */
public interface ISrcScoreTaskPush extends Serializable {
    void process(SrcScoreTaskContext context);
}
