/*
 * Contract for processing one event's JSON data together with the listener settings it was
 * registered with.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.service;

import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

public interface EventListenerHandle {

    public void handle(JSONObject eventData, ListenerContent listenerContent);
}
