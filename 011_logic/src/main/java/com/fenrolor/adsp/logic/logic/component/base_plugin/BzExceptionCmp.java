/*
 * Stops the flow by always throwing a BzRuleException that carries the code and reason from the
 * node data, so process never returns normally.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.attribute.ReasonAttriBute;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

@LiteflowComponent("throw")
public class BzExceptionCmp extends NodeComponent {
    @Override
    public void process() {
        ReasonAttriBute nodeData = this.getCmpData(ReasonAttriBute.class);
        throw new BzRuleException(nodeData.getCode(), nodeData.getReason());
    }
}
