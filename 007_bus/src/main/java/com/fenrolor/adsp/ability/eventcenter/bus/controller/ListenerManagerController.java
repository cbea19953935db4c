/*
 * Exposes REST endpoints under /bus that register or remove event listeners. Each endpoint hands
 * its input straight to ListenerManagerService and returns that service's Result unchanged. The
 * three POST endpoints take a ListenerContent JSON body and differ only in what the registered
 * listener does with each event. The DELETE endpoint passes an event type code to the removal
 * call.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.controller;

import com.fenrolor.adsp.ability.eventcenter.bus.service.ListenerManagerService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bus")
public class ListenerManagerController {
    @Autowired
    private ListenerManagerService listenerManagerService;

    /**
     * Needs both eventTypeCode and chainId, or the service answers with an error Result; the
     * listener then triggers the rule chain whose id is chainId.
     */
    @ApiOperation("开启业务监听")
    @PostMapping("/business/listener")
    public Result registerBusinessEventListener(@RequestBody ListenerContent listenerContent) {
        Result result = listenerManagerService.registerBusinessEventListener(listenerContent);
        return result;
    }

    /**
     * Only eventTypeCode is required; matching events go to the handler bean qualified as
     * publishEventListenerHandle.
     */
    @ApiOperation("开启订阅监听")
    @PostMapping("/subscribe/listener")
    public Result registerSubscribeEventListener(@RequestBody ListenerContent listenerContent) {
        Result result = listenerManagerService.registerSubscribeEventListener(listenerContent);
        return result;
    }
    /**
     * Only eventTypeCode is required; matching events go to the handler bean qualified as
     * eventTriggerMsgSendHandle.
     */
    @ApiOperation("开启消息监听")
    @PostMapping("/msg/listener")
    public Result registerMsgEventListener(@RequestBody ListenerContent listenerContent) {
        Result result = listenerManagerService.registerMsgEventListener(listenerContent);
        return result;
    }

    /**
     * The code arrives as a query parameter and is passed on with no blank check, so the response
     * is always success unless removal throws.
     */
    @ApiOperation("移除监听")
    @DeleteMapping("/remove/listener")
    public Result removeEventListener(@RequestParam("eventTypeCode") String eventTypeCode) {
        Result result = listenerManagerService.removeEventListener(eventTypeCode);
        return result;
    }



}
