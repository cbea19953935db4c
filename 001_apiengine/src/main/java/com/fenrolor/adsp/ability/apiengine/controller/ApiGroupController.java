/*
 * Exposes REST endpoints under /apiGroup for reading and changing API group records. Each method
 * passes its ApiGroupIdVo straight to ApiGroupService and wraps the result in Result.success, so
 * any validation or persistence happens in the service. If the service throws, the exception
 * passes to the @ControllerAdvice handler, whose body is a retCode/retInfo map rather than a
 * Result.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.service.ApiGroupService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.ApiGroupIdVo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 分组信息接口
 */
@RequestMapping("/apiGroup")
@RestController
public class ApiGroupController {
    @Resource
    private ApiGroupService apiGroupService;

    /**
     * 获取api分组信息
     */
    @ApiOperation(value = "api-engine 获取api分组信息", notes = "获取api分组信息")
    @GetMapping(value = "/list")
    public Result<List<ApiGroupIdVo>> list(@SpringQueryMap ApiGroupIdVo apiGroupIdVo) {
        // Fields of ApiGroupIdVo are bound from query parameters rather than a request body, so
        // absent parameters leave the matching fields null.
        return Result.success(apiGroupService.list(apiGroupIdVo));
    }

    /**
     * 获取api分组集合信息
     */
    @ApiOperation(value = "api-engine 获取api分组集合信息", notes = "获取api分组集合信息")
    @GetMapping(value = "/selectByParam")
    public Result<List<ApiGroupIdVo>> selectByParam(@SpringQueryMap ApiGroupIdVo apiGroupIdVo) {
        // Same binding as list; only the service method called differs, so any difference in
        // results comes from the service.
        return Result.success(apiGroupService.selectByParam(apiGroupIdVo));
    }

    /**
     * 新增api分组信息
     */
    @ApiOperation(value = "api-engine 新增api分组信息", notes = "新增api分组信息")
    @PostMapping(value = "/save")
    public Result<String> save(@RequestBody ApiGroupIdVo apiGroupIdVo) {
        // Reads the group as a JSON request body; the String returned by the service is passed
        // back unchanged inside Result.
        return Result.success(apiGroupService.save(apiGroupIdVo));
    }

    /**
     * 变更api分组信息
     */
    @ApiOperation(value = "api-engine 变更api分组信息", notes = "变更api分组信息")
    @PutMapping(value = "/update")
    public Result<String> update(@RequestBody ApiGroupIdVo apiGroupIdVo) {
        // Sent as PUT with a JSON body; which fields identify the group to change is decided by
        // the service.
        return Result.success(apiGroupService.update(apiGroupIdVo));
    }

    /**
     * 删除api分组信息
     */
    @ApiOperation(value = "api-engine 删除api分组信息", notes = "删除api分组信息")
    @DeleteMapping(value = "/del")
    public Result<String> del(@RequestBody ApiGroupIdVo apiGroupIdVo) {
        // Takes a JSON body on a DELETE request, so clients must send the object in the body and
        // not as query parameters.
        return Result.success(apiGroupService.del(apiGroupIdVo));
    }

    /**
     * 新增api分组信息
     * 初始化
     */
    @ApiOperation(value = "api-engine 新增api分组信息初始化", notes = "新增api分组信息初始化")
    @PostMapping(value = "/initialization")
    public Result<String> initialization() {
        // Takes no input at all; whatever is initialized and the returned String both come
        // entirely from the service.
        return Result.success(apiGroupService.initialization());
    }
}
