/*
 * Inverts ConditionPlugin's verdict under the name continueCmp, reusing all of its term
 * evaluation.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.yomahub.liteflow.annotation.LiteflowComponent;

/**
 * 跳过本次循环插件：条件满足时跳过循环体中其后的节点
 */
@LiteflowComponent("continueCmp")
public class ContinuePlugin extends ConditionPlugin {

    @Override
    public boolean processBoolean() throws Exception {
        // A met condition therefore returns false.
        return !super.processBoolean();
    }
}
