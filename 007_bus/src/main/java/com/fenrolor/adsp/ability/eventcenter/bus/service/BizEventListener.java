/*
 * Carries out the work behind each registered listener. Business events trigger a rule chain
 * through RuleFeign. Subscribe and message events are handed to one of two EventListenerHandle
 * beans, chosen by qualifier. ListenerManagerService calls these methods from the listeners it
 * registers, passing the ListenerContent captured at registration.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.service;

import com.fenrolor.adsp.ability.eventcenter.bus.feign.RuleFeign;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.abilityrule.RuleChainVo;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class BizEventListener {

    @Autowired
    private RuleFeign ruleFeign;

    /**
     * required = false lets the context start without this bean; the field then stays null, and
     * the handle call below would throw NullPointerException.
     */
    @Qualifier("publishEventListenerHandle")
    @Autowired(required = false)
    private EventListenerHandle publishEventListenerHandle;

    @Qualifier("eventTriggerMsgSendHandle")
    @Autowired(required = false)
    private EventListenerHandle eventTriggerMsgSendHandle;

    public void handleBusiness(JSONObject eventData, ListenerContent listenerContent) {
        String chainId = listenerContent.getChainId();
        RuleChainVo ruleChainVo = new RuleChainVo();
        // chainId must be a numeric string: "42" becomes 42L, while a non-numeric or null value
        // throws NumberFormatException here.
        ruleChainVo.setId(Long.valueOf(chainId));
        Result<RuleChainVo> result = ruleFeign.info(ruleChainVo);
        // A missing chain is only logged; execution carries on and the trigger below is still
        // sent.
        if(Objects.isNull(result.getData())){
            log.error("规则引擎不存在！规则id为:" + listenerContent.getChainId());
        }
        // Only the event's "content" object is forwarded to the rule; with fastjson this is null
        // when the key is absent.
        JSONObject jsonObject = eventData.getJSONObject("content");
        log.info("调用rule详情:ruleId:{} ,content:{}", chainId, jsonObject);
        Object apiResult = ruleFeign.apiTrigger(chainId,jsonObject);
        log.info("调用rule结果:ruleId{} ,content:{},result:{}", chainId, jsonObject,apiResult);

    }

    /**
     * Delegates with no checks of its own; all processing belongs to the chosen handler.
     */
    public void handleSubscribe(JSONObject eventData, ListenerContent content) {
        publishEventListenerHandle.handle(eventData, content);
    }

    public void handleMsg(JSONObject eventData , ListenerContent content){
        eventTriggerMsgSendHandle.handle(eventData,content);
    }
}
