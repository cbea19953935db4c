/*
 * Exposes REST endpoints under "dashboard" that list, page, read, create, update, delete, copy and
 * switch the state of dashboards, each handing its work to DashboardService. Before delegating,
 * the write and copy endpoints fill user fields from the optional userId and userName headers, and
 * userName is URL-decoded as UTF-8 first. Paged listing and creation take the project id from the
 * logged-in user returned by RequestUtils.currentUser, not from the request. Most endpoints return
 * the service's Result as it is, while query, detail and changeState wrap their own result in
 * Result.success.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.controller;

import com.fenrolor.adsp.ability.sdk.entity.Dashboard;
import com.fenrolor.adsp.ability.sdk.service.DashboardService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.dataviewserver.DashboardVo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName DashboardController
 **/
@RestController
@RequestMapping("dashboard")
public class DashboardController {

    /**
     * The service that does all querying and persistence for this controller. The controller holds
     * no state of its own.
     */
    @Autowired
    private DashboardService dashboardService;

    /**
     * @description : 全量查询
     */
    @ApiOperation(value = "大屏看板管理-全量查询", notes = "可视化大屏")
    @RequestMapping(value = "/query", method = RequestMethod.GET)
    @ResponseBody
    public Result<List<Dashboard>> query() {
        return Result.success(dashboardService.query());
    }

    /**
     * @description : 分页查询
     */
    @ApiOperation(value = "大屏看板管理-分页查询", notes = "可视化大屏")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map<String, Object>> list(@SpringQueryMap DashboardVo dashboardVo) {
        // Whatever isTemplate the query string held is replaced with "0", so this endpoint pages
        // only the rows stored with that flag.
        dashboardVo.setIsTemplate("0");
        LoginUser loginUser = RequestUtils.currentUser();
        // Scopes the page to the caller's project. A projectId sent in the query string is
        // overwritten.
        dashboardVo.setProjectId(loginUser.getProjectId());
        return dashboardService.list(dashboardVo);
    }

    /**
     * @description :详情
     */
    @ApiOperation(value = "大屏看板管理-详情", notes = "可视化大屏")
    @RequestMapping(value = "/detail/{dashboardId}", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> detail(@PathVariable String dashboardId) {
        return Result.success(dashboardService.selectByDashboardId(dashboardId));
    }

    /**
     * @description : 新增
     */
    @SneakyThrows
    @ApiOperation(value = "大屏看板管理-新增", notes = "可视化大屏")
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> create(@RequestBody DashboardVo dashboardVo, @RequestHeader(required = false, value = "userId") String userId, @RequestHeader(required = false, value = "userName") String userName) {
        // A missing or empty header is passed on as null or empty without decoding. URLDecoder
        // also turns '+' into a space, so "a+b" and "a%20b" both become "a b".
        if (!StringUtils.isEmpty(userName)) {
            // @SneakyThrows lets the checked UnsupportedEncodingException from this call propagate
            // without being declared.
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // On a new dashboard the creator and the last updater are the same header values. With the
        // headers absent, all four fields are null.
        dashboardVo.setCreateUserId(userId);
        dashboardVo.setCreateUserName(userName);
        dashboardVo.setUpdateUserId(userId);
        dashboardVo.setUpdateUserName(userName);
        LoginUser loginUser = RequestUtils.currentUser();
        // The project comes from the logged-in user, so a body cannot create a dashboard in
        // another project.
        dashboardVo.setProjectId(loginUser.getProjectId());
        return dashboardService.insert(dashboardVo);
    }

    /**
     * @description : 修改
     */
    @SneakyThrows
    @ApiOperation(value = "大屏看板管理-修改", notes = "可视化大屏")
    @RequestMapping(value = "/update/{dashboardId}", method = RequestMethod.PUT)
    @ResponseBody
    public Result<String> update(@RequestBody DashboardVo dashboardVo, @RequestHeader(required = false, value = "userId") String userId, @RequestHeader(required = false, value = "userName") String userName, @PathVariable("dashboardId") String dashboardId) {
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // The id in the path wins over any dashboardId in the body.
        dashboardVo.setDashboardId(dashboardId);
        // Only the updater fields are set here, and the creator and project in the body are passed
        // through unchanged.
        dashboardVo.setUpdateUserId(userId);
        dashboardVo.setUpdateUserName(userName);
        return dashboardService.update(dashboardVo);
    }

    /**
     * @description : 删除
     */
    @ApiOperation(value = "大屏看板管理-删除", notes = "可视化大屏")
    @RequestMapping(value = "/delete/{dashboardId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Result<String> delete(@PathVariable String dashboardId) {
        return dashboardService.deleteByDashboardId(dashboardId);
    }

    /**
     * @description : 复制
     */
    @SneakyThrows
    @ApiOperation(value = "大屏看板管理-复制", notes = "可视化大屏")
    @RequestMapping(value = "/copy/{dashboardId}", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> copy(@RequestHeader(required = false, value = "userId") String userId, @RequestHeader(required = false, value = "userName") String userName, @PathVariable("dashboardId") String dashboardId) {
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // The copy is made by the service from the stored dashboard, with the decoded header
        // values as its user. No body is read.
        return dashboardService.copy(dashboardId, userId, userName);
    }

    @ApiOperation(value = "大屏看板管理-应用功能启用/停用", notes = "可视化大屏")
    @PutMapping("/changeState")
    public Result<String> changeState(@RequestBody DashboardVo vo) {
        // The response is success whenever the service returns normally. A thrown exception
        // propagates instead.
        dashboardService.changeState(vo);
        return Result.success();
    }
}
