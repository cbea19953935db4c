/*
 * Exposes three scanning handlers, each passing its input to one of three injected services
 * without checking it here. One handler starts a git project scan using the current user's id,
 * name and project id. Another passes a list of endpoints from the body to the ability-layer
 * service. The third passes a key, a value and a status from the query to the analyze service.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.analyze.IAnaiyzeService;
import com.fenrolor.adsp.ability.apiengine.dto.ScanGitDto;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEndpoint;
import com.fenrolor.adsp.ability.apiengine.service.ApabilitylayerService;
import com.fenrolor.adsp.ability.apiengine.service.ScanGitService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/scan")
public class ScanGitController {

    /**
     * This service is used only by ScanGit.
     */
    @Autowired
    ScanGitService scanGitService;

    /**
     * This service is used only by redisReadGetSave.
     */
    @Autowired
    IAnaiyzeService iAnaiyzeService;

    /**
     * This service is used only by apabilitylayer.
     */
    @Autowired
    ApabilitylayerService apabilitylayerService;

    /**
     * git 项目扫描
     * @param scanGitDto
     * @return
     */
    @ApiOperation(value = "api-engine git项目扫描接口", notes = "git项目扫描接口")
    @RequestMapping(value = "/gitProject", method = RequestMethod.POST)
    public Result<String> ScanGit(@RequestBody ScanGitDto scanGitDto) throws IOException, InterruptedException{
        // User id, name and project id come from the login user. The project id is forwarded as
        // is, with none of the "system" fallback used in ApiManagementController. IOException and
        // InterruptedException from the service propagate to the caller.
        LoginUser loginUser = RequestUtils.currentUser();
        return scanGitService.ScanGit(scanGitDto, loginUser.getUserId(), loginUser.getName(), loginUser.getProjectId());
    }

    /**
     * 扫描数据解析入库接口
     * @param endpoints
     * @return
     */
    @ApiOperation(value = "api-engine 扫描数据解析入库接口", notes = "扫描数据解析入库接口")
    @RequestMapping(value = "/apabilitylayer", method = RequestMethod.POST)
    public Result<String> apabilitylayer(@RequestBody List<ApiEndpoint> endpoints){
        // The whole JSON array body is bound to a list of endpoints and handed over in one call.
        return apabilitylayerService.apabilitylayer(endpoints);
    }

    /**
     * 扫描任务读取存redis接口
     * @param redisKey
     * @param redisValue
     * @return
     */
    @ApiOperation(value = "api-engine 扫描任务读取存redis接口", notes = "扫描任务读取存redis")
    @RequestMapping(value = "/redisKeyValue", method = RequestMethod.GET)
    public Result<String>  redisReadGetSave(@RequestParam("redisKey") String redisKey, @RequestParam("redisValue") String redisValue, @RequestParam("status") String status){

        // All three query parameters are required, and the service's Result is returned unchanged.
        return iAnaiyzeService.redisReadGetSave(redisKey, redisValue, status);
    }
}
