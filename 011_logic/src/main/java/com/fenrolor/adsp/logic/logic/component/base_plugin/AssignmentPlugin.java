/*
 * Assigns values to flow sources: for each configured target entry, the value is either the
 * entry's literal or is read from a named source. It is converted to suit the target's declared
 * type and written with setSourceValue under the current loop index and loop object. A "Boolean"
 * target turns any non-empty value into a boolean. A "byte[]" target, in source mode only, keeps
 * byte arrays as they are and Base64-decodes strings.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.util.ObjectUtil;

import com.fenrolor.adsp.logic.logic.attribute.AssignmentAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.LoggerFactory;

@LiteflowComponent(id = "assignment", name = "赋值插件")
public class AssignmentPlugin extends NodeComponent {
    @Override
    public void process() throws Exception {
        AssignmentAttriBute nodeData = this.getCmpData(AssignmentAttriBute.class);
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("赋值插件：数组对某资源赋值后的具体资源详情信息");
        nodeData.getTargetSouceList().forEach(t -> {
            if (t.isInputFlag()) {
                Object value = t.getTargetSouce();
                String type = SourceUtils.getSourceType(t.getTargetKey(), initParam);

                // Boolean.parseBoolean gives true only for "true" in any letter case, so a literal
                // "yes" or "1" is stored as false; an empty value is left unconverted.
                if ("Boolean".equals(type) && ObjectUtil.isNotEmpty(value)) {
                    value = Boolean.parseBoolean(value.toString());
                }
                SourceUtils.setSourceValue(initParam, t.getTargetKey(), value, loopIndex, currLoopObj);
                wslog.info("赋值插件: 对{}资源赋值，赋值后资源详情{}", t.getTargetKey(), t.getTargetSouce());
            } else {
                Object value = SourceUtils.getSourceValue(initParam, t.getTargetSouce(), loopIndex, currLoopObj);
                String type = SourceUtils.getSourceType(t.getTargetKey(), initParam);
                if ("Boolean".equals(type) && ObjectUtil.isNotEmpty(value)) {
                    value = Boolean.parseBoolean(value.toString());
                }
                if ("byte[]".equals(type) && ObjectUtil.isNotEmpty(value)) {
                    if (value instanceof byte[]) {
                        value = (byte[]) value;
                    } else if (value instanceof String) {
                        // A String such as "QQ==" decodes to the single byte 65; any other
                        // non-empty type aborts the node with an exception.
                        value = Base64.decodeBase64(value.toString());
                    } else {
                        throw new RuntimeException("byte[]类型数据赋值失败,不支持的数据类型！");
                    }
                }
                SourceUtils.setSourceValue(initParam, t.getTargetKey(), value, loopIndex, currLoopObj);
                wslog.info("赋值插件: 对{}资源赋值，赋值后资源详情{}", t.getTargetKey(), value);
            }
        });
    }
}
