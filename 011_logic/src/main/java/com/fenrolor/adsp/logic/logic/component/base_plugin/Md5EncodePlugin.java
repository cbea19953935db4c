/*
 * Computes an MD5 digest inside a LiteFlow node: it takes either a literal string from the node's
 * configuration or a value looked up in the shared InitParamToExecute context, and writes the hex
 * digest back into that context under the configured receive key. Loop index and current loop
 * object are passed through, so lookups and writes follow the surrounding iteration.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.crypto.SecureUtil;

import com.fenrolor.adsp.logic.logic.attribute.Md5EncodeAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LiteflowComponent(id = "md5Encode", name = "MD5加密插件")
public class Md5EncodePlugin extends NodeComponent {
    @Override
    public void process() throws Exception {
        Md5EncodeAttriBute nodeData = this.getCmpData(Md5EncodeAttriBute.class);
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // 获取迭代组件执行序号
        Integer loopIndex = this.getLoopIndex();
        // 获取当前迭代对象
        Object currLoopObj = this.getCurrLoopObj();
        String source = null;
        // When the flag is set, the configured text itself is hashed rather than used as a lookup
        // key.
        if(nodeData.isInputFlag()){
            // 源字段
            source = nodeData.getEncodeSouce();
        }else{
            Object value = SourceUtils.getSourceValue(initParam, nodeData.getEncodeSouce(), loopIndex, currLoopObj);
            // Non-string values are hashed by their toString form.
            source = value == null ? null : value.toString();
        }
        // A missing source stores null instead of hashing.
        String encodeValue = source == null ? null : SecureUtil.md5(source);
        SourceUtils.setSourceValue(initParam, nodeData.getReceiveSouce(), encodeValue, loopIndex, currLoopObj);
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("加解密插件：输出对某一个资源XX加密或解密，加解密之后的值");
        wslog.info("加解密插件：对{}进行MD5加密，加密后是：{}",nodeData.getReceiveSouce(),encodeValue);
    }
}
