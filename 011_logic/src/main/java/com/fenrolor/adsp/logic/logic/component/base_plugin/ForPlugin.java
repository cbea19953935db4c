/*
 * Gives the flow the iteration count of a forCmp node: the size of the list its arrayVariate
 * resolves to.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.IteratorAttriBute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeForComponent;

import java.util.List;
import java.util.Objects;

/**
 * 次数循环插件：按数组的长度循环，循环体用 !loopIndex 取当前下标的元素
 */
@LiteflowComponent("forCmp")
public class ForPlugin extends NodeForComponent {

    @Override
    public int processFor() throws Exception {
        IteratorAttriBute cmpData = this.getCmpData(IteratorAttriBute.class);
        // Missing node data or a missing arrayVariate means zero iterations.
        if (Objects.isNull(cmpData) || Objects.isNull(cmpData.getArrayVariate())) {
            return 0;
        }
        // The resolved value is taken as a List; a three-element list runs the body three times,
        // indices 0 to 2, and null runs it none.
        List<?> array = SourceUtils.getSourceValue(cmpData.getArrayVariate(), this);
        return array == null ? 0 : array.size();
    }
}
