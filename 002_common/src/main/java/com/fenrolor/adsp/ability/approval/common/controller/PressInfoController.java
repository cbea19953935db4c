/*
 * Exposes REST endpoints under press for approval-process reminders: reading the reminder info of
 * one process instance, listing saved reminders, and sending a reminder to a set of users. Each
 * handler checks its required inputs and returns Result.error with a message instead of calling
 * the service. Otherwise it wraps the service result in Result.success. The send endpoint copies
 * the caller's identity from request headers onto the request object before handing it to
 * PressInfoService.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.service.PressInfoService;
import com.fenrolor.adsp.ability.approval.common.service.ProcessTaskService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.PressInfoVo;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("press")
public class PressInfoController {

    @Resource
    private ProcessTaskService processTaskService;
    @Resource
    private PressInfoService pressInfoService;

    @ApiOperation(value = "获取催办信息", notes = "审批流管理")
    @RequestMapping(value = "/getPressInfo", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getPressInfo(@SpringQueryMap ProcessTaskVo processTaskVo) {
        // A null or empty processInstanceId is rejected here, so the service lookup is skipped.
        if (StringUtils.isEmpty(processTaskVo.getProcessInstanceId())) {
            return Result.error("processInstanceId不能为空！");
        }
        return Result.success(processTaskService.getPressInfo(processTaskVo.getProcessInstanceId()));
    }

    @ApiOperation(value = "获取催办列表", notes = "审批流管理")
    @RequestMapping(value = "/getPressList", method = RequestMethod.GET)
    @ResponseBody
    public Result<List<PressInfo>> getPressList(@SpringQueryMap PressInfoVo pressInfoVo) {
        // Query parameters are bound into PressInfoVo and passed unchanged to the service, with no
        // checks in this method.
        return Result.success(pressInfoService.getPressInfoList(pressInfoVo));
    }

    @ApiOperation(value = "催办", notes = "审批流管理")
    @RequestMapping(value = "/pressToSb", method = RequestMethod.POST)
    @ResponseBody
    @SneakyThrows
    public Result<String> pressToSb(@RequestBody PressInfoVo pressInfoVo,
                                    @RequestHeader(required = false, value = "userId") String userId,
                                    @RequestHeader(required = false, value = "userName") String userName) {
        // The null check must come first; otherwise size() would be called on null. An empty list
        // is rejected the same way.
        if (null == pressInfoVo.getPressUser() || pressInfoVo.getPressUser().size() < 1) {
            return Result.error("任务参数不能为空！");
        }
        if (StringUtils.isEmpty(pressInfoVo.getPressInfo())) {
            return Result.error("催办内容不能为空！");
        }
        // The userName header arrives URL-encoded and is decoded as UTF-8 so non-ASCII names can
        // travel in a header. A missing userId or userName header is stored as null.
        if (!StringUtils.isEmpty(userName)) userName = URLDecoder.decode(userName,"UTF-8");
        pressInfoVo.setCreateUserId(userId);
        pressInfoVo.setCreateUserName(userName);
        // The creator fields must be set before this call so the service receives them together
        // with the request.
        pressInfoService.pressSbTo(pressInfoVo);
        return Result.success();
    }
}
