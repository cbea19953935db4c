/*
 * Exposes the approval-flow HTTP endpoints under "process". Most endpoints check required fields
 * on the incoming ProcessTaskVo, copy the caller's identity from optional request headers into it,
 * and hand it to one of three injected services. ProcessTaskService handles starting, listing,
 * completing, returning, cancelling, transferring and refusing tasks and processes.
 * ProcessManagerService serves the process-hall page, and ProcessDraftService saves and deletes
 * drafts. A failed precondition returns Result.error before any service call. Otherwise the
 * service's return value, or nothing, is wrapped in Result.success.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.data.HisTaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskSearchInfo;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.service.ProcessDraftService;
import com.fenrolor.adsp.ability.approval.common.service.ProcessManagerService;
import com.fenrolor.adsp.ability.approval.common.service.ProcessTaskService;
import com.fenrolor.adsp.ability.approval.common.util.EscapeUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.springframework.beans.BeanUtils;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "process")
public class ProcessBusinessController {

    /**
     * Handles every endpoint here except the process-hall page and the two draft endpoints.
     */
    @Resource
    private ProcessTaskService processTaskService;

    /**
     * Used only by the process-hall page.
     */
    @Resource
    private ProcessManagerService processManagerService;

    /**
     * Used only by saveDraft and delDraft.
     */
    @Resource
    private ProcessDraftService processDraftService;

    /**
     * Passes the body straight through and returns the service's own Result unchanged, so unlike
     * the other endpoints it adds no field check and no wrapping here.
     */
    @ApiOperation(value = "校验流程是否完成", notes = "审批流管理")
    @PostMapping(value = "/checkComplete")
    public Result checkComplete(@RequestBody ProcessTaskVo processTaskVo) {
        return processTaskService.checkComplete(processTaskVo);
    }

    @ApiOperation(value = "流程大厅分页", notes = "审批流管理")
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @ResponseBody
    public Result<PageInfo<ProcessManager>> list(@SpringQueryMap ProcessManagerVo processManagerVo,
                                                 @RequestHeader(required = false, value = "orgId") String orgId) {
        // Forces the status filter to 1 whatever the query sent. The orgId header is copied in as
        // is, and is null when the header is absent.
        processManagerVo.setProcessStatus(1);
        processManagerVo.setOrgId(orgId);
        return Result.success(processManagerService.queryList(processManagerVo));
    }

    @ApiOperation(value = "获取流程开始候选人信息", notes = "审批流管理")
    @RequestMapping(value = "/getFirstOrgInfo", method = RequestMethod.POST)
    @ResponseBody
    public Result<List<Map>> getFirstOrgInfo(@RequestBody ProcessTaskVo processTaskVo) {
        // Spring's StringUtils.isEmpty treats null and "" as empty, so a missing or empty id is
        // rejected, while a value of only spaces passes.
        if (StringUtils.isEmpty(processTaskVo.getProcessManagerId())) {
            return Result.error("processManagerId不能为空！");
        }
        return Result.success(processTaskService.getFirstOrgInfo(processTaskVo));
    }

    @ApiOperation(value = "获取启动数据信息", notes = "审批流管理")
    @RequestMapping(value = "/getStartInfo", method = RequestMethod.POST)
    @ResponseBody
    public Result getStartInfo(@RequestBody ProcessTaskVo processTaskVo) {
        if (StringUtils.isEmpty(processTaskVo.getProcessManagerId())) {
            return Result.error("processManagerId不能为空！");
        }
        // The draft id is not checked here and may be null.
        return Result.success(processTaskService.getStartInfo(processTaskVo.getProcessManagerId(),
                processTaskVo.getProcessDraftId()));
    }

    @ApiOperation(value = "启动流程", notes = "审批流管理")
    @RequestMapping(value = "/startProcess", method = RequestMethod.POST)
    @ResponseBody
    public Result<Map> startProcess(@RequestBody ProcessTaskVo processTaskVo,
                                    @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getProcessManagerId())) {
            return Result.error("processManagerId不能为空！");
        }
        // The starting user comes only from the userId header and replaces any startUserId in the
        // body; it is null when the header is missing.
        processTaskVo.setStartUserId(userId);
        return Result.success(processTaskService.startProcess(processTaskVo));
    }

    @ApiOperation(value = "启动流程并完成任务", notes = "审批流管理")
    @RequestMapping(value = "/startProcessAndCompleteTask", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> startProcessAndCompleteTask(@RequestBody ProcessTaskVo processTaskVo,
                                                      @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getProcessManagerId())) {
            return Result.error("processManagerId不能为空！");
        }
        // The same header value is recorded both as the starting user and as the acting user
        // passed to the service, and the response carries no data.
        processTaskVo.setStartUserId(userId);
        processTaskVo.setUserId(userId);
        processTaskService.startProcessAndCompleteTask(processTaskVo);
        return Result.success();
    }

    @ApiOperation(value = "获取组织信息", notes = "审批流管理")
    @RequestMapping(value = "/getOrgInfo", method = RequestMethod.POST)
    @ResponseBody
    public Result<List<Map>> getOrgInfo(@RequestBody ProcessTaskVo processTaskVo) {
        // The list is fetched first and checked afterwards. A null or empty result becomes an
        // error asking for the process to be fully configured, so a caller never gets success with
        // an empty list.
        List<Map> list = processTaskService.getOrgInfo(processTaskVo.getTaskId(), processTaskVo.getProcessParam());
        if (null != list && list.size() > 0) {
            return Result.success(list);
        }
        return Result.error("请配置完整流程！");
    }

    @SneakyThrows
    @ApiOperation(value = "保存草稿", notes = "审批流管理")
    @RequestMapping(value = "/saveDraft", method = RequestMethod.POST)
    @ResponseBody
    public Result<ProcessDraft> saveDraft(@RequestBody ProcessTaskVo processTaskVo,
                                          @RequestHeader(required = false, value = "userId") String userId,
                                          @RequestHeader(required = false, value = "userName") String userName) {
        processTaskVo.setCreateUserId(userId);
        // The userName header is expected percent-encoded and is decoded as UTF-8, so "a%20b" and
        // "a+b" both become "a b". @SneakyThrows lets the checked encoding exception through
        // without a throws clause.
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // draftType must be present before the equals calls below, which would otherwise throw on
        // null.
        if (null == processTaskVo.getDraftType()) {
            return Result.error("draftType不能为空！");
        }
        // Each draft type demands its own id: type 1 needs processManagerId and type 2 needs
        // taskId. Any other type, such as 3, passes with neither id checked.
        if (processTaskVo.getDraftType().equals(1) && StringUtils.isEmpty(processTaskVo.getProcessManagerId())) {
            return Result.error("processManagerId不能为空！");
        }
        if (processTaskVo.getDraftType().equals(2) && StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        // The decoded name is stored only after all checks pass.
        processTaskVo.setCreateUserName(userName);
        return Result.success(processDraftService.saveDraft(processTaskVo));
    }

    @ApiOperation(value = "删除草稿", notes = "审批流管理")
    @RequestMapping(value = "/delDraft", method = RequestMethod.DELETE)
    @ResponseBody
    public Result<String> saveStartDraft(@RequestBody ProcessTaskVo processTaskVo) {
        // Deletion uses the primary key alone, and no header is read. Success is returned once the
        // delete call returns without throwing.
        if (StringUtils.isEmpty(processTaskVo.getProcessDraftId())) {
            return Result.error("processDraftId不能为空！");
        }
        processDraftService.deleteByPrimaryKey(processTaskVo.getProcessDraftId());
        return Result.success();
    }

    @ApiOperation(value = "我的待办分页", notes = "审批流管理")
    @RequestMapping(value = "/getTaskList", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getTaskList(@SpringQueryMap ProcessTaskVo processTaskVo,
                                   @RequestHeader(required = false, value = "userId") String userId) {
        // Builds the to-do search from the query. copyProperties runs first so that the header
        // userId set next replaces any userId the query supplied.
        TaskSearchInfo search = new TaskSearchInfo();
        BeanUtils.copyProperties(processTaskVo, search);
        search.setUserId(userId);
        // The query's userName is mapped onto startUserName, and appId and projectId are then set
        // explicitly from the query.
        search.setStartUserName(processTaskVo.getUserName());
        search.setAppId(processTaskVo.getAppId());
        search.setProjectId(processTaskVo.getProjectId());
        return Result.success(processTaskService.getTaskList(search));
    }

    @ApiOperation(value = "我的待办任务详情", notes = "审批流管理")
    @RequestMapping(value = "/getCurrentTaskInfo", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getCurrentTaskInfo(@SpringQueryMap ProcessTaskVo processTaskVo,
                                          @RequestHeader(required = false, value = "userId") String userId) {
        // Only taskId is required here.
        if (StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        return Result.success(processTaskService.getCurrentTaskInfo(processTaskVo.getTaskId()));
    }

    @ApiOperation(value = "完成任务", notes = "审批流管理")
    @RequestMapping(value = "/completeTask", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> completeTask(@RequestBody ProcessTaskVo processTaskVo,
                                       @RequestHeader(required = false, value = "userId") String userId) {
        // taskId and sceneType are both required. sceneType is only null-checked, so any non-null
        // value reaches the service.
        if (StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        if (null == processTaskVo.getSceneType()) {
            return Result.error("sceneType不能为空！");
        }
        // When handleAgreeing is the string "1", an opinion message is mandatory. With any other
        // value, including null, an empty message is allowed.
        if ("1".equals(processTaskVo.getHandleAgreeing()) && StringUtils.isEmpty(processTaskVo.getMessage())) {
            return Result.error("同意办理时办理意见不能为空！");
        }
        // The acting user is taken from the header, replacing any userId in the body.
        processTaskVo.setUserId(userId);
        processTaskService.completeTask(processTaskVo);
        return Result.success();
    }

    @ApiOperation(value = "我的已办分页", notes = "审批流管理")
    @RequestMapping(value = "/getHisTaskList", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getMyCompleteTask(@SpringQueryMap ProcessTaskVo processTaskVo,
                                         @RequestHeader(required = false, value = "userId") String userId) {
        // Assembles the search the same way as the to-do page, so the done-task page filters on
        // the same fields, with the header userId winning over the query's.
        TaskSearchInfo search = new TaskSearchInfo();
        BeanUtils.copyProperties(processTaskVo, search);
        search.setUserId(userId);
        search.setStartUserName(processTaskVo.getUserName());
        search.setAppId(processTaskVo.getAppId());
        search.setProjectId(processTaskVo.getProjectId());
        return Result.success(processTaskService.getMyCompleteTask(search));
    }

    @ApiOperation(value = "我的已办详情", notes = "审批流管理")
    @RequestMapping(value = "/getHisTaskInfo", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getHisTaskInfo(@SpringQueryMap ProcessTaskVo processTaskVo,
                                      @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        return Result.success(processTaskService.getHisTaskInfo(processTaskVo.getTaskId()));
    }

    @ApiOperation(value = "我的流程分页", notes = "审批流管理")
    @RequestMapping(value = "/getProcessList", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getProcessList(@SpringQueryMap ProcessTaskVo processTaskVo,
                                      @RequestHeader(required = false, value = "userId") String userId) {
        // Only the header userId is injected; all other filters and paging come from the query as
        // sent.
        processTaskVo.setUserId(userId);
        return Result.success(processTaskService.getProcessPageList(processTaskVo));
    }

    @ApiOperation(value = "流程跟踪", notes = "审批流管理")
    @RequestMapping(value = "/getAllProcessList", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getAllProcessList(@SpringQueryMap ProcessTaskVo processTaskVo) {
        // Both text filters go through EscapeUtil.likeEscape and are written back into the vo, so
        // the vo passed as the last argument carries the escaped values too. No userId header is
        // read here.
        processTaskVo.setProcessName(EscapeUtil.likeEscape(processTaskVo.getProcessName()));
        processTaskVo.setUserName(EscapeUtil.likeEscape(processTaskVo.getUserName()));
        // Arguments are positional: name, status, null for the third slot, user name, page size,
        // page number, then the whole vo.
        return Result.success(processTaskService.getProcessPage(processTaskVo.getProcessName(),
                processTaskVo.getStatus(), null, processTaskVo.getUserName(), processTaskVo.getPageSize(), processTaskVo.getPageNum(), processTaskVo));
    }

    @ApiOperation(value = "我的流程详情", notes = "审批流管理")
    @RequestMapping(value = "/getHisProcessInfo", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getHisProcessInfo(@SpringQueryMap ProcessTaskVo processTaskVo,
                                         @RequestHeader(required = false, value = "userId") String userId) {
        // The process is looked up by processInstanceId alone.
        if (StringUtils.isEmpty(processTaskVo.getProcessInstanceId())) {
            return Result.error("processInstanceId不能为空！");
        }
        return Result.success(processTaskService.getProcessInfo(processTaskVo.getProcessInstanceId()));
    }

    @ApiOperation(value = "任务日志", notes = "审批流管理")
    @RequestMapping(value = "/getTaskLog", method = RequestMethod.GET)
    @ResponseBody
    public Result<List<HisTaskInfo>> getCurrentHisList(@SpringQueryMap ProcessTaskVo processTaskVo,
                                                       @RequestHeader(required = false, value = "userId") String userId) {
        // Returns the task log for the instance as a list of HisTaskInfo.
        if (StringUtils.isEmpty(processTaskVo.getProcessInstanceId())) {
            return Result.error("processInstanceId不能为空！");
        }
        return Result.success(processTaskService.getTaskLog(processTaskVo.getProcessInstanceId()));
    }

    @ApiOperation(value = "退回到发起人", notes = "审批流管理")
    @RequestMapping(value = "/backToStart", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> backToStart(@RequestBody ProcessTaskVo processTaskVo,
                                      @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        // Permission flags arrive in the body. Status 1 with sponsorCancel "0" is refused, and so
        // is status 2 with backSponsor "0". Integer.valueOf(n).equals tolerates a null status, and
        // any other status, such as 3, skips both checks.
        if (Integer.valueOf(1).equals(processTaskVo.getStatus()) && "0".equals(processTaskVo.getSponsorCancel())) {
            return Result.error("发起人进行取消-无权限！");
        }
        if (Integer.valueOf(2).equals(processTaskVo.getStatus()) && "0".equals(processTaskVo.getBackSponsor())) {
            return Result.error("退回申请人-无权限！");
        }
        // The header userId is passed separately instead of being set on the vo.
        processTaskService.backToStart(userId, processTaskVo);
        return Result.success();
    }

    @ApiOperation(value = "取消流程", notes = "审批流管理")
    @RequestMapping(value = "/cancelProcess", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> cancelProcess(@RequestBody ProcessTaskVo processTaskVo,
                                        @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getProcessInstanceId())) {
            return Result.error("processInstanceId不能为空！");
        }
        // Only the instance id, the header user and the message are passed on; the rest of the
        // body is not used.
        processTaskService.cancelProcess(userId, processTaskVo.getProcessInstanceId(), processTaskVo.getMessage());
        return Result.success();
    }

    @ApiOperation(value = "转办任务", notes = "审批流管理")
    @RequestMapping(value = "/transferTask", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> transferTask(@RequestBody ProcessTaskVo processTaskVo,
                                       @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getTaskId())) {
            return Result.error("taskId不能为空！");
        }
        // Here the body's userId names the user receiving the task and must be present. The header
        // userId goes in separately as the second argument.
        if (StringUtils.isEmpty(processTaskVo.getUserId())) {
            return Result.error("userId不能为空！");
        }
        // A transferPerson of "0" refuses the transfer; null or any other value allows it.
        if ("0".equals(processTaskVo.getTransferPerson())) {
            return Result.error("转交他人办理（转办）-无权限！");
        }
        processTaskService.transferTask(processTaskVo, userId);
        return Result.success();
    }

    @ApiOperation(value = "拒绝办理", notes = "审批流管理")
    @RequestMapping(value = "/refuseToHandleProcess", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> refuseToHandleProcess(@RequestBody ProcessTaskVo processTaskVo,
                                                @RequestHeader(required = false, value = "userId") String userId) {
        if (StringUtils.isEmpty(processTaskVo.getProcessInstanceId())) {
            return Result.error("processInstanceId不能为空！");
        }
        // The header user replaces the body's userId before the service call.
        processTaskVo.setUserId(userId);
        processTaskService.refuseToHandleProcess(processTaskVo);
        return Result.success();
    }
}
