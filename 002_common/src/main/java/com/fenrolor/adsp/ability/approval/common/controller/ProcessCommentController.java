/*
 * Exposes comment endpoints under "comment". Adding a comment defaults its grade, requires
 * processId, and stamps the creator from optional headers before calling ProcessCommentService.
 * Reading a comment requires processId and returns the service's ProcessComment.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;
import com.fenrolor.adsp.ability.approval.common.service.ProcessCommentService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.ProcessCommentVo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;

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

/**
 * @Description 评论Controller
 */
@RestController
@RequestMapping("comment")
public class ProcessCommentController {

    /**
     * The only collaborator; both endpoints delegate to it.
     */
    @Resource
    private ProcessCommentService processCommentService;

    @SneakyThrows
    @ApiOperation(value = "添加评论", notes = "审批流管理")
    @RequestMapping(value = "/addComment", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> addComment(@RequestBody ProcessCommentVo processCommentVo,
                                     @RequestHeader(required = false, value = "userId") String userId,
                                     @RequestHeader(required = false, value = "userName") String userName) {
        // A missing grade becomes 0 before validation, so the service never receives a null grade.
        if (null == processCommentVo.getGrade()) {
            processCommentVo.setGrade(0);
        }
        // commons-lang3 isEmpty rejects null and "" but lets a whitespace-only id through.
        if (StringUtils.isEmpty(processCommentVo.getProcessId())) {
            return Result.error("processId不能为空！");
        }
        // The userName header is percent-decoded as UTF-8, so "a%20b" becomes "a b". @SneakyThrows
        // carries the checked encoding exception without a throws clause.
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // Creator id and name come only from the headers and replace any body values; both are
        // null when the headers are missing.
        processCommentVo.setCreateUserId(userId);
        processCommentVo.setCreateUserName(userName);
        processCommentService.addComment(processCommentVo);
        return Result.success();
    }

    @ApiOperation(value = "获取评论", notes = "审批流管理")
    @RequestMapping(value = "/getComment", method = RequestMethod.GET)
    @ResponseBody
    public Result<ProcessComment> getComment(@SpringQueryMap ProcessCommentVo processCommentVo) {
        // Uses the same processId rule as addComment; other query fields reach the service
        // unchanged.
        if (StringUtils.isEmpty(processCommentVo.getProcessId())) {
            return Result.error("processId不能为空！");
        }
        return Result.success(processCommentService.getComment(processCommentVo));
    }
}
