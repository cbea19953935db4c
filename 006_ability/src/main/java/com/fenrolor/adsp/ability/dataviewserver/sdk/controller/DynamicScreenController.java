/*
 * Serves the data-set endpoints under "/dynamic" for visual screens. Two endpoints list the tables
 * and column attributes of the store identified by storeId, through DynamicScreenService. Two
 * others fetch table rows or chart data for the data set with id dsId, through PlanObjectService.
 * Each endpoint wraps the service result in Result.success.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.controller;

import com.fenrolor.adsp.ability.sdk.service.DynamicScreenService;
import com.fenrolor.adsp.ability.sdk.service.PlanObjectService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.datasource.DatabaseVo;
import com.fenrolor.adsp.common.vo.dataviewserver.PlanObjectVo;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dynamic")
public class DynamicScreenController {

    /**
     * Answers the table-list and column-attribute lookups against a store.
     */
    @Autowired
    private DynamicScreenService dynamicScreenService;
    /**
     * Answers the row and chart queries for a data set.
     */
    @Autowired
    private PlanObjectService planObjectService;

    /**
     * @description : 数据集管理-获取Table list
     */
    @ApiOperation(value = "数据集管理-获取Table list", notes = "可视化大屏")
    @RequestMapping(value = "/getTableList", method = RequestMethod.GET)
    @ResponseBody
    public Result<List<String>> getTableList(@SpringQueryMap DatabaseVo data) {
        // Only storeId is read from the bound query parameters. Any other DatabaseVo fields are
        // ignored.
        return Result.success(dynamicScreenService.getTableList(data.getStoreId()));
    }

    /**
     * @description : 数据集管理-获取数据集原始字段类型
     */
    @ApiOperation(value = "数据集管理-获取数据集原始字段类型", notes = "可视化大屏")
    @RequestMapping(value = "/getTableAttributes/{tableName}", method = RequestMethod.GET)
    @ResponseBody
    public Result<List<Map<String, Object>>> getTableAttributes(@SpringQueryMap DatabaseVo data, @PathVariable("tableName") String tableName) {
        // The table comes from the path and the store from the query string, for example GET
        // /dynamic/getTableAttributes/orders?storeId=5.
        return Result.success(dynamicScreenService.getTableAttributes(data.getStoreId(), tableName));
    }

    /**
     * @description : 数据集管理-查看数据
     */
    @ApiOperation(value = "数据集管理-查看数据", notes = "可视化大屏")
    @RequestMapping(value = "/findTableData", method = RequestMethod.POST)
    @ResponseBody
    public Result<HashMap<String, Object>> findTableData(@RequestBody PlanObjectVo planObjectVo) {
        // dsId is passed separately as well as inside the whole object, so the service gets both
        // the id and the rest of the request.
        return Result.success(planObjectService.findTableData(planObjectVo.getDsId(), planObjectVo));
    }

    /**
     * @description : 数据集管理-图表数据渲染
     */
    @ApiOperation(value = "数据集管理-图表数据渲染", notes = "可视化大屏")
    @RequestMapping(value = "/findChartData", method = RequestMethod.GET)
    @ResponseBody
    public Result<HashMap<String, Object>> findChartData(@SpringQueryMap PlanObjectVo planObjectVo) {
        // Same pattern as findTableData, but bound from query parameters on a GET instead of a
        // JSON body.
        return Result.success(planObjectService.findChartData(planObjectVo.getDsId(), planObjectVo));
    }


}
