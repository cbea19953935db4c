/*
 * A node named empty that does nothing, so an EL branch can name a node without work.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

/**
 * 空插件，条件不满足时的分支
 */
@LiteflowComponent("empty")
public class EmptyPlugin extends NodeComponent {

    @Override
    public void process() {
    }
}
