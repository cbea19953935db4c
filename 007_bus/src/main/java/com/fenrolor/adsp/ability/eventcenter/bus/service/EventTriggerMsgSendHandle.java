/*
 * Listener handler that tags an event's data as trigger-addressed and forwards it to the
 * adx-msg-center topic through GreenChanel; listenerContent is not read.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.service;

import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息监听处理：事件触发消息发送，请求放入消息中心请求队列，接收人由触发事件决定
 */
@Component("eventTriggerMsgSendHandle")
public class EventTriggerMsgSendHandle implements EventListenerHandle {

    @Autowired
    private GreenChanel greenChanel;

    @Override
    public void handle(JSONObject eventData, ListenerContent listenerContent) {
        // Put on the caller's own JSONObject, so the tag travels in the sent payload and stays on
        // the object afterwards.
        eventData.put("receiverType", "trigger");
        greenChanel.sendToTopic("adx-msg-center", eventData);
    }
}
