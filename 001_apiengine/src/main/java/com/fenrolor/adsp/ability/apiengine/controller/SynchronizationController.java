/*
 * Validates a data sync request, then asks the synchronization service to copy data for one
 * project from a source data source to a target data source in a given environment.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.service.SynchronousService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.project.SynVo;

import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/synchronization")
public class SynchronizationController {

    @Resource
    private SynchronousService synchronousService;

    @ApiOperation(value = "api引擎平台数据同步功能实现", notes = "API项目")
    @RequestMapping(value = "/data",method = RequestMethod.POST)
    public Result<String> synchronousData(@RequestBody SynVo vo){
        log.info("api引擎平台数据同步功能实现开始");
        // The ids are checked in the order project, source, target, and the first empty one ends
        // the request with its own error. A null or "" id fails, but a whitespace-only id passes
        // because isEmpty is used rather than isBlank.
        if(StringUtils.isEmpty(vo.getProjectId())){
            return Result.error("projectId不能为空！");
        }
        if(StringUtils.isEmpty(vo.getFromDatasourceId())){
            return Result.error("来源数据库主键不能为空！");
        }

        if(StringUtils.isEmpty(vo.getToDatasourceId())){
            return Result.error("目标数据源主键不能为空！");
        }

        // toEnv is not validated and is passed on as received. Result.success is returned only
        // after synchronousData returns normally, and an exception from it propagates instead of
        // becoming an error Result.
        synchronousService.synchronousData(vo.getProjectId(),vo.getFromDatasourceId(),vo.getToDatasourceId(),vo.getToEnv());
        log.info("api引擎平台数据同步功能实现结束");
        return Result.success();
    }

}
