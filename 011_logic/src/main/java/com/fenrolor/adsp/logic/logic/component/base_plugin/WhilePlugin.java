package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.yomahub.liteflow.annotation.LiteflowComponent;

/**
 * 条件循环插件，条件满足时继续循环
 */
@LiteflowComponent("whileCmp")
public class WhilePlugin extends ConditionPlugin {
}
