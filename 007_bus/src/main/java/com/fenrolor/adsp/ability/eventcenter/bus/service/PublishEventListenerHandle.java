/*
 * Listener handler that forwards an event's data, as given, to the adx-socket topic through
 * GreenChanel; listenerContent is not read.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.service;

import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 订阅监听处理：将事件推送给订阅者（消息中心webSocket推送队列）
 */
@Component("publishEventListenerHandle")
public class PublishEventListenerHandle implements EventListenerHandle {

    @Autowired
    private GreenChanel greenChanel;

    @Override
    public void handle(JSONObject eventData, ListenerContent listenerContent) {
        // Unlike the trigger handler, no receiverType is added, so subscribers get the payload
        // exactly as it arrived.
        greenChanel.sendToTopic("adx-socket", eventData);
    }
}
