/*
 * Returns the parameters stored for one API, using the bound query object as the filter and
 * requiring only its apiId.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.service.IApiEngineParameterService;
import com.fenrolor.adsp.common.common.Result;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/apiParameter")
@RestController
public class ApiParameterController {

    @Resource
    private IApiEngineParameterService apiEngineParameterService;

    @ApiOperation(value = "api-engine 获取api相关参数", notes = "获取api相关参数")
    @GetMapping("/getParameters")
    public Result<List<ApiEngineParameter>> getParameters(@ModelAttribute ApiEngineParameter queryVo){
        // apiId is the one filter checked here. A null value returns an error Result before any
        // query runs, while the other fields are passed to the service unchecked.
        if (Objects.isNull(queryVo.getApiId())) {
            return Result.error("apiId不能为空");
        }
        // The service's list is wrapped in Result.success.
        return Result.success(apiEngineParameterService.selectByParam(queryVo));
    }
}
