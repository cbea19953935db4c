/*
 * Accepts online-test requests for APIs, passes the whole JSON body to the online test service and
 * returns whatever object the service produces.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.service.IOnlineTestService;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * api在线测试表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/online-test")
public class OnlineTestController{

    /**
     * 在线测试service
     */
    @Autowired
    private IOnlineTestService onlineTestService;

    /**
     * api引擎调用自定义API和转发自编码API入口
     * @param request
     * @return
     */
    @ApiOperation("api-engine API在线测试的自定义API和自编码API入口")
    @RequestMapping(value = "/inner/entry", method = RequestMethod.POST)
    public Object innerRequest(@RequestBody ApiOnlineTestInfoVo request) throws Exception {
        // The return type is Object and the result is not wrapped in Result, so the service
        // decides the response shape. Exceptions thrown by the service propagate out of the
        // handler.
        return onlineTestService.innerRequest(request);
    }
}
