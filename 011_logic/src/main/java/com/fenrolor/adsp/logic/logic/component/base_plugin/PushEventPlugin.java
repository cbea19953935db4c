/*
 * Runs as the LiteFlow node "pushEvent". It resolves the configured message into an ISource and
 * copies it into a fastjson JSONObject by serialising and reparsing. It then sends that object on
 * the GreenChanel bus under the configured event type code, with "PushEventPlugin" as the sender
 * tag.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.logic.logic.attribute.PushEventAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;
import com.alibaba.fastjson.JSONObject;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送事件插件
 */
@LiteflowComponent(value = "pushEvent")
@Slf4j
public class PushEventPlugin extends NodeComponent {

    @Resource
    private GreenChanel greenChanel;

    @Override
    public void process() throws Exception {
        // 获取迭代组件执行序号
        Integer loopIndex = this.getLoopIndex();
        // 获取当前迭代对象
        Object currLoopObj = this.getCurrLoopObj();
        PushEventAttriBute nodeData = this.getCmpData(PushEventAttriBute.class);
        // 事件编号
        String eventTypeCode = nodeData.getEventTypeCode();
        String message = nodeData.getMessage();
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // Uses the getSourceValue overload that takes this node itself; a result that is not an
        // ISource throws ClassCastException.
        ISource object = (ISource) SourceUtils.getSourceValue(message, this);
        // The object is turned into JSON text and parsed back into a new JSONObject; the same
        // round trip is repeated for the log line below.
        greenChanel.sendEventData(eventTypeCode, JSONObject.parseObject(JSONObject.toJSONString(object)),"PushEventPlugin");
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("发送事件插件：输出对某个事件code，发送了某个资源");
        wslog.info("发送事件插件: 对{}事件发送了{}({})",eventTypeCode,nodeData.getMessage(),JSONObject.parseObject(JSONObject.toJSONString(object)));
    }

}
