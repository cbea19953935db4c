/*
 * Exposes the large-screen scene endpoints under /scene and forwards each request to one injected
 * service. The debug and save responses are wrapped here with Result.success. The preview and
 * detail endpoints return the service's Result unchanged, so the service decides their status and
 * error content. Request bodies arrive as ShakedownTestVo, except for the text-field list, which
 * binds query parameters.
 */
package com.fenrolor.adsp.ability.sdk.dataset.controller;

import com.fenrolor.adsp.ability.sdk.dataset.entity.SceneOutput;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneMainService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataset.DatasetTextListVo;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/** 大屏应用场景
 * @Classname DatasetDpSceneMainController
 * @PackageName com.fenrolor.adsp.ability.sdk.dataset.controller
 */
@RestController
@RequestMapping("/scene")
public class DatasetDpSceneMainController {

    @Resource
    DatasetDpSceneMainService largeScreenSceneService;

    @ApiOperation(value = "大屏应用场景-调试", notes = "数据大屏")
    @RequestMapping(value = "/shakedowntest", method = RequestMethod.POST)
    @ResponseBody
    public Result<SceneOutput> findChartData(@RequestBody ShakedownTestVo shakedownTestVo) {
        // The datasource id is read from the body and passed together with the whole body, so the
        // service receives it twice; a null id is passed through unchecked here.
        return Result.success(largeScreenSceneService.findChartData(shakedownTestVo.getDatasourceId(), shakedownTestVo));
    }

    @ApiOperation(value = "大屏应用场景-文本字段列表筛选", notes = "数据大屏")
    @RequestMapping(value = "/testlist", method = RequestMethod.GET)
    @ResponseBody
    public Result<ArrayList<HashMap>> testlist(@ModelAttribute DatasetTextListVo datasetTextListVo) {
        // @ModelAttribute fills DatasetTextListVo from query-string parameters, because this GET
        // request carries no body.
        return Result.success(largeScreenSceneService.testlist(datasetTextListVo));
    }

    @ApiOperation(value = "大屏应用场景-通过前端传入对象预览数据获取", notes = "数据大屏")
    @RequestMapping(value = "/previewChart", method = RequestMethod.POST, consumes = "application/json;charset=UTF-8")
    @ResponseBody
    public Result previewChart(@RequestBody ShakedownTestVo shakedownTestVo) {
        // The service's Result is returned as-is rather than wrapped, unlike the debug endpoint.
        return largeScreenSceneService.previewChart(shakedownTestVo);
    }

    @ApiOperation(value = "大屏应用场景-通过存储数据预览数据获取", notes = "数据大屏")
    @RequestMapping(value = "/previewChartById/{datasetDpSceneMainId}", method = RequestMethod.GET)
    @ResponseBody
    public Result previewChartById(@PathVariable("datasetDpSceneMainId") String datasetDpSceneMainId) {
        // The id comes from the path, and whatever Result the service builds, including a failure,
        // is returned unchanged.
        return largeScreenSceneService.previewChartById(datasetDpSceneMainId);
    }

    @ApiOperation(value = "大屏应用场景-详细信息", notes = "数据大屏")
    @RequestMapping(value = "/detailAll/{datasetDpSceneMainId}", method = RequestMethod.GET)
    @ResponseBody
    public Result detailAll(@PathVariable("datasetDpSceneMainId") String datasetDpSceneMainId) {
        return largeScreenSceneService.detailAll(datasetDpSceneMainId);
    }

    @ApiOperation(value = "大屏应用场景-保存", notes = "数据大屏")
    @RequestMapping(value = "/scenariosaving", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> scenariosaving(@RequestBody ShakedownTestVo shakedownTestVo) {
        // Whatever string the service returns after saving is wrapped as a successful Result.
        return Result.success(largeScreenSceneService.scenariosaving(shakedownTestVo));
    }
}
