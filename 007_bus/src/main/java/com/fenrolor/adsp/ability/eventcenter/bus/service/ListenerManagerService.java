/*
 * Validates listener registration requests and turns each into an AbstractEventListener whose
 * invoke forwards incoming event data to the matching BizEventListener method. Every listener
 * keeps the ListenerContent it was created with and is added to GreenChanel under the request's
 * event type code, so later events with that code can reach it. A validation failure returns an
 * error Result and registers nothing. Removal is handed to GreenChanel by event type code alone.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.service;

import com.fenrolor.adsp.ability.eventcenter.bus.AbstractEventListener;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ListenerManagerService {

    @Autowired
    private GreenChanel greenChanel;

    @Autowired
    private BizEventListener bizEventListener;

    public Result registerBusinessEventListener(ListenerContent listenerContent) {
        // Business listeners also need chainId, because handleBusiness parses it as the rule chain
        // id; this rejects only blank values, not non-numeric ones.
        if (StringUtils.isBlank(listenerContent.getEventTypeCode()) || StringUtils.isBlank(listenerContent.getChainId())) {
            return Result.error("eventTypeCode or chainId 不能为空");
        }
        AbstractEventListener listener = new AbstractEventListener() {
            // The listener holds a reference to the same ListenerContent in a field, so every
            // later invocation sees this registration's settings.
            ListenerContent content = listenerContent;

            @Override
            public void invoke(JSONObject eventData) {
                bizEventListener.handleBusiness(eventData, content);
            }
        };
        // How an existing listener for the same code is treated depends on GreenChanel; this
        // method returns success once the add call finishes.
        greenChanel.addEventListener(listenerContent.getEventTypeCode(), listener);
        return Result.success();
    }

    public Result registerSubscribeEventListener(ListenerContent listenerContent) {
        // Subscribe listeners need only the event type code, since chainId is not read on this
        // path.
        if (StringUtils.isBlank(listenerContent.getEventTypeCode())) {
            return Result.error("eventTypeCode 不能为空");
        }
        AbstractEventListener listener = new AbstractEventListener() {
            ListenerContent content = listenerContent;

            @Override
            public void invoke(JSONObject eventData) {
                bizEventListener.handleSubscribe(eventData, content);
            }
        };
        greenChanel.addEventListener(listenerContent.getEventTypeCode(), listener);
        return Result.success();
    }

    public Result registerMsgEventListener(ListenerContent listenerContent) {
        // Same rule as the subscribe path: only eventTypeCode is checked before registering.
        if (StringUtils.isBlank(listenerContent.getEventTypeCode())) {
            return Result.error("eventTypeCode 不能为空");
        }
        AbstractEventListener listener = new AbstractEventListener() {
            ListenerContent content = listenerContent;
            @Override
            public void invoke(JSONObject eventData) {
                bizEventListener.handleMsg(eventData, content);
            }
        };
        greenChanel.addEventListener(listenerContent.getEventTypeCode(), listener);
        return Result.success();
    }

    /**
     * No blank check here: the code is passed through as given, and success is returned unless
     * GreenChanel throws.
     */
    public Result removeEventListener(String eventTypeCode) {
        greenChanel.removeEventListener(eventTypeCode);
        return Result.success();
    }
}
