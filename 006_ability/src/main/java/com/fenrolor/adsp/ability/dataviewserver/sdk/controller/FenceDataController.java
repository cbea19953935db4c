/*
 * Exposes REST endpoints under "fenceData" that list, page, read, create, update and delete fence
 * data through FenceDataService. The endpoints that take an id read it from the path and pass it
 * on. Create also passes an optional dashboard id and the URL-decoded userName header as the
 * creator.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.controller;

import com.fenrolor.adsp.ability.sdk.service.FenceDataService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.FenceDataVo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName FenceDataController
 **/
@RestController
@RequestMapping("fenceData")
public class FenceDataController {

    /**
     * Does all fence-data persistence. The controller keeps no state.
     */
    @Autowired
    private FenceDataService fenceDataService;

    /**
     * @description : 全量查询
     */
    @ApiOperation(value = "围栏数据管理-全量查询", notes = "可视化大屏")
    @RequestMapping(value = "/query", method = RequestMethod.GET)
    @ResponseBody
    public Result query() {
        // Returns a raw Result, so the element type of the wrapped list is not fixed here.
        return Result.success(fenceDataService.query());
    }


    /**
     * @description :分页查询
     */
    @ApiOperation(value = "围栏数据管理-分页查询", notes = "可视化大屏")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Result list(@SpringQueryMap FenceDataVo fenceDataVo) {
        // The filter is passed on as received. Unlike dashboard paging, no project or template
        // value is set.
        return fenceDataService.list(fenceDataVo);
    }

    /**
     * @description :详情
     */
    @ApiOperation(value = "围栏数据管理-详情", notes = "可视化大屏")
    @RequestMapping(value = "/detail/{fenceDataId}", method = RequestMethod.GET)
    @ResponseBody
    public Result detail(@PathVariable String fenceDataId) {
        // The service result is wrapped as it is, so an unknown id yields whatever the service
        // returns for it.
        return Result.success(fenceDataService.selectByFenceDataId(fenceDataId));
    }


    /**
     * @description : 新增
     */
    @SneakyThrows
    @ApiOperation(value = "围栏数据管理-新增", notes = "可视化大屏")
    @RequestMapping(value = {"/create/{dashboardId}", "/create"}, method = RequestMethod.POST)
    @ResponseBody
    public Result<String> create(@RequestHeader("userName") String creator, @PathVariable(required = false) String dashboardId, @RequestBody FenceDataVo fenceDataVo) {
        // The userName header is required here, so a request without it is rejected by Spring
        // before this method runs. An empty value skips decoding.
        if (!StringUtils.isEmpty(creator)) {
            creator = URLDecoder.decode(creator, "UTF-8");
        }
        // dashboardId is null when the request came through "/create" and set when it came through
        // "/create/{dashboardId}". The service receives either case.
        return fenceDataService.insert(dashboardId, fenceDataVo, creator);
    }

    /**
     * @description : 修改
     */
    @ApiOperation(value = "围栏数据管理-修改", notes = "可视化大屏")
    @RequestMapping(value = "/update/{fenceDataId}", method = RequestMethod.PUT)
    @ResponseBody
    public Result<String> update(@RequestBody FenceDataVo fenceDataVo, @PathVariable String fenceDataId) {
        // The path id overwrites any id in the body before the update.
        fenceDataVo.setId(fenceDataId);
        return fenceDataService.update(fenceDataVo);
    }

    /**
     * @description : 删除
     */
    @ApiOperation(value = "围栏数据管理-删除", notes = "可视化大屏")
    @RequestMapping(value = "/delete/{fenceDataId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Result<String> delete(@PathVariable String fenceDataId) {
        // The delete outcome, including failure, is reported by the Result the service builds.
        return fenceDataService.deleteByFenceDataId(fenceDataId);
    }

}
