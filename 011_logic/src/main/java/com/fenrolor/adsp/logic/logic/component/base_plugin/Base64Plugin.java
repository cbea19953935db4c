/*
 * Base64-encodes or decodes one value and writes the result to the receive source. The node type
 * is compared with the ENCRYPT and DECRYPT codes. The input is the literal field when inputFlag is
 * set; otherwise it is the toString of the named source's value. When the type matches neither
 * code, value stays null and null is still written to the receive source.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.codec.Base64;

import com.fenrolor.adsp.logic.logic.attribute.Base64AttriBute;
import com.fenrolor.adsp.logic.logic.enums.Base64OperationTypeEnum;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.slf4j.LoggerFactory;

@LiteflowComponent(id = "base64", name = "base64加密插件")
public class Base64Plugin extends NodeComponent {
    @Override
    public void process() throws Exception {
        Base64AttriBute nodeData = this.getCmpData(Base64AttriBute.class);
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        String value = null;
        final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("加解密插件：输出对某一个资源XX加密或解密，加解密之后的值");
        if (Base64OperationTypeEnum.ENCRYPT.getCode().equals(nodeData.getType())) {
            // 加密
            String source = null;
            // 是否是inputFlag
            if (nodeData.isInputFlag()) {
                source = nodeData.getEncodeSouce();
            } else {
                Object encodeSourceValue = SourceUtils.getSourceValue(initParam, nodeData.getEncodeSouce(), loopIndex, currLoopObj);
                source = encodeSourceValue == null ? null : encodeSourceValue.toString();
            }
            // Hutool encodes the string's UTF-8 bytes, so "A" becomes "QQ==".
            value = Base64.encode(source);
            wslog.info("加解密插件：对{}（{}）进行base64加密，加密后是：{}", nodeData.getEncodeSouce(), source, value);
        } else if (Base64OperationTypeEnum.DECRYPT.getCode().equals(nodeData.getType())) {
            // 解密
            String source = null;
            if (nodeData.isInputFlag()) {
                source = nodeData.getDecodeSouce();
            } else {
                Object decodeSourceValue = SourceUtils.getSourceValue(initParam, nodeData.getDecodeSouce(), loopIndex, currLoopObj);
                source = decodeSourceValue == null ? null : decodeSourceValue.toString();
            }
            // decodeStr reads the decoded bytes as UTF-8 text.
            value = Base64.decodeStr(source);
            wslog.info("加解密插件：对{}（{}）进行base64解密，解密后是：{}", nodeData.getDecodeSouce(), source, value);

        }
        // 将结果保存到资源。
        SourceUtils.setSourceValue(initParam, nodeData.getReceiveSouce(), value, loopIndex, currLoopObj);
    }
}
