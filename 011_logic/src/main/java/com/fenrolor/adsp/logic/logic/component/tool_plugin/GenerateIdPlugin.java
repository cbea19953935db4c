/*
 * Acts as a LiteFlow node, registered as "generateId", that creates an identifier and writes it
 * into the configured receive source. idType "uuid" takes StringUtil.getUUID and, when uuidLength
 * is set, keeps only that many leading characters; "snowid" takes a string ID from SnowFlakeUtil
 * under the key "adx-rule". The loop index and current loop object go to setSourceValue along with
 * the receive source. Any other idType, including null, writes nothing and only logs the opening
 * message.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import com.fenrolor.adsp.logic.logic.attribute.GenerateIdAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;
import com.fenrolor.common.util.StringUtil;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import lombok.extern.log4j.Log4j2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成唯一ID组件 功能: snowid 、 uuid
 */
@LiteflowComponent("generateId")
@Log4j2
public class GenerateIdPlugin extends NodeComponent {

    @Override
    public void process() throws Exception {
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();

        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // 获取组件入参对象
        GenerateIdAttriBute nodeData = this.getCmpData(GenerateIdAttriBute.class);
        String idType = nodeData.getIdType();// 选择生成ID的方式：uuid、snowid
        String receiveSource = nodeData.getReceiveSouce(); // 接收源

        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("生成唯一id插件：id值赋给了某一个资源");

        if ("uuid".equals(idType)) {
            // uuid生成方式
            String uuid = StringUtil.getUUID();
            if (nodeData.getUuidLength() != null) {
                // uuidLength is a prefix length: 8 keeps the first eight characters. A value above
                // the UUID's length or below zero makes substring throw
                // StringIndexOutOfBoundsException, so nothing is written.
                uuid = uuid.substring(0, nodeData.getUuidLength().intValue());
            }
            SourceUtils.setSourceValue(initParam, receiveSource, uuid, loopIndex, currLoopObj);
            wslog.info("生成唯一id插件: UUID：{}，赋值给了{}", uuid, receiveSource);
        }
        if ("snowid".equals(idType)) {
            // The "adx-rule" key is passed to the snowflake generator on every call and is not
            // configurable per node.
            String distributedId = SnowFlakeUtil.getStringDistributedId("adx-rule");
            SourceUtils.setSourceValue(initParam, receiveSource, distributedId, loopIndex, currLoopObj);
            wslog.info("生成唯一id插件: snowId：{}，赋值给了{}", distributedId, receiveSource);
        }
    }

}
