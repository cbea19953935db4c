/*
 * Reads and changes gateway route configuration through the route config service. One handler
 * lists configs, and the other two add or delete a server route described by the request body. The
 * list is wrapped in Result.success, while add and delete return the service's Result unchanged.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.ability.apiengine.service.IRouteConfigService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineGatewayConfigVo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/routeConfig")
@Slf4j
public class RouteConfigController {

    @Autowired
    private IRouteConfigService routeConfigService;


    /**
     * api-engine 路由配置查询接口
     * @return
     */
    @ApiOperation(value = "api-engine 路由配置查询接口", notes = "路由配置查询接口")
    @GetMapping("/v1/configList")
    public Result selectByParam() {
        // An empty parameter object is passed, so no filter value comes from the request; this
        // handler takes no input at all.
        ApiEngineGatewayConfig para = new ApiEngineGatewayConfig();
        // The configs returned for the empty filter are sent back inside Result.success.
        List<ApiEngineGatewayConfig> configs = routeConfigService.selectByParam(para);
        return Result.success(configs);
    }

    /**
     * api-engine API引擎生成路由接口
     * @return
     */
    @ApiOperation(value = "api-engine API引擎生成路由接口", notes = "为后端服务创建提供")
    @PostMapping("/v1/addServerRoute")
    public Result<Integer> addServerRoute(@RequestBody ApiEngineGatewayConfigVo configVo) {
        // The route description comes from the JSON body, and the Integer Result built by the
        // service is returned unchanged.
        return routeConfigService.addServerRoute(configVo);
    }

    /**
     * api-engine API引擎删除路由接口
     * @return
     */
    @ApiOperation(value = "api-engine API引擎删除路由接口", notes = "为后端服务创建提供")
    @DeleteMapping("/v1/deleteServerRoute")
    public Result<Integer> deleteServerRoute(@RequestBody ApiEngineGatewayConfigVo configVo) {
        // Deletion reads its route description from the body of a DELETE request, using the same
        // value object type as addServerRoute.
        return routeConfigService.deleteServerRoute(configVo);
    }



}
