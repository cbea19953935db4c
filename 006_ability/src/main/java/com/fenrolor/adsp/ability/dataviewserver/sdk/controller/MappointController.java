/*
 * Exposes REST endpoints under "mappoint" that list, page, read, create, update, delete and
 * batch-insert map points, each delegating to MappointService. Only detail and query wrap their
 * own result. The other endpoints return the service's Result directly. Batch insert ties a JSON
 * list of points to a dashboard from the path, with an optional device from the path and an
 * optional append flag from the query string.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.controller;

import com.fenrolor.adsp.ability.sdk.service.MappointService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataviewserver.MappointVo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName MappointController
 **/
@RestController
@RequestMapping("mappoint")
public class MappointController {

    /**
     * The single collaborator that stores and reads map points.
     */
    @Autowired
    private MappointService mappointService;

    /**
     * @description : 全量查询
     */
    @ApiOperation(value = "地图打点管理-全量查询", notes = "可视化大屏")
    @RequestMapping(value = "/query", method = RequestMethod.GET)
    @ResponseBody
    public Result query() {
        // Wraps the full, unpaged list in Result.success.
        return Result.success(mappointService.query());
    }


    /**
     * @description : 分页查询
     */
    @ApiOperation(value = "地图打点管理-分页查询", notes = "可视化大屏")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Result list(@SpringQueryMap MappointVo mappointVo) {
        // Paging and filtering are decided by the service from the bound query fields.
        return mappointService.list(mappointVo);
    }

    /**
     * @description :详情
     */
    @ApiOperation(value = "地图打点管理-详情", notes = "可视化大屏")
    @RequestMapping(value = "/detail/{mappointId}", method = RequestMethod.GET)
    @ResponseBody
    public Result detail(@PathVariable String mappointId) {
        // The id from the path is passed unchanged to the service.
        return Result.success(mappointService.selectByMappointId(mappointId));
    }


    /**
     * @description : 新增
     */
    @ApiOperation(value = "地图打点管理-新增", notes = "可视化大屏")
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> create(@RequestBody MappointVo mappointVo) {
        // No user or project fields are set here, unlike dashboard creation. The body is stored as
        // sent.
        return mappointService.insert(mappointVo);
    }

    /**
     * @description : 修改
     */
    @ApiOperation(value = "地图打点管理-修改", notes = "可视化大屏")
    @RequestMapping(value = "/update/{mappointId}", method = RequestMethod.PUT)
    @ResponseBody
    public Result<String> update(@RequestBody MappointVo mappointVo, @PathVariable String mappointId) {
        // Forces the record id to the one in the path, so a body id cannot redirect the update.
        mappointVo.setId(mappointId);
        return mappointService.update(mappointVo);
    }

    /**
     * @description : 删除
     */
    @ApiOperation(value = "地图打点管理-删除", notes = "可视化大屏")
    @RequestMapping(value = "/delete/{mappointId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Result<String> delete(@PathVariable String mappointId) {
        // The delete outcome is the service's own Result.
        return mappointService.deleteByMappointId(mappointId);
    }

    /**
     * @description : 批量插入地图打点数据
     */
    @ApiOperation(value = "地图打点管理-批量插入", notes = "可视化大屏")
    @RequestMapping(value = {"/batchInsert/{dashboardId}/{deviceId}", "/batchInsert/{dashboardId}"}, method = RequestMethod.POST, consumes = "application/json;charset=UTF-8")
    @ResponseBody
    public Result batchInsert(@PathVariable String dashboardId, @PathVariable(required = false) String deviceId, @RequestBody List<MappointVo> mappointVoList, @RequestParam(required = false) String append) {
        // The service takes deviceId last, after append, which is a different order from this
        // method's parameters. deviceId is null on the two-segment path. append is the raw query
        // string value, or null when it is absent.
        return mappointService.batchInsert(dashboardId, mappointVoList, append, deviceId);
    }
}
