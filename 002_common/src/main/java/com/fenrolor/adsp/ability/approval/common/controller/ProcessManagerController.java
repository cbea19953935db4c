/*
 * Handles process-definition management over REST: paged search, copy, publish, cancel, save,
 * edit, lookup by id, batch delete and deployment from external callers. Most handlers check their
 * required fields first and return Result.error with a message on the first missing one, before
 * any service call. Write handlers take the caller's identity from the userId and userName
 * headers, URL-decoding userName as UTF-8, and copy it into the VO's audit fields. The work itself
 * is delegated to the injected ProcessManagerService, and the controller holds no other state.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.service.ProcessManagerService;
import com.fenrolor.adsp.ability.approval.common.util.EscapeUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;

import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("processManager")
public class ProcessManagerController {

    @Resource
    private ProcessManagerService processManagerService;


    @ApiOperation(value = "流程管理分页-后端管理-审批流", notes = "审批流管理")
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @ResponseBody
    public Result<PageInfo<ProcessManager>> list(@SpringQueryMap ProcessManagerVo processManagerVo, @RequestHeader(value = "projectId", required = false) String projectId) {
        // Only a non-empty name is passed through EscapeUtil.likeEscape; a null or empty name
        // reaches the service untouched.
        if (!StringUtils.isEmpty(processManagerVo.getProcessName())) {
            String processName = EscapeUtil.likeEscape(processManagerVo.getProcessName());
            processManagerVo.setProcessName(processName);
        }
        // A projectId in the query wins, and the header only fills the gap. For example, query
        // projectId p1 with header p2 keeps p1, while an empty query value takes p2.
        if (StringUtils.isEmpty(processManagerVo.getProjectId())){
            processManagerVo.setProjectId(projectId);
        }
        return Result.success(processManagerService.queryPage(processManagerVo));
    }


    @SneakyThrows
    @ApiOperation(value = "流程复制", notes = "审批流管理")
    @RequestMapping(value = "/copy", method = RequestMethod.POST)
    @ResponseBody
    public Result copy(@RequestBody ProcessManagerVo processManagerVo, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        // The id check runs before decoding or stamping, so a request without an id returns the
        // error and the service is never called.
        if(StringUtils.isEmpty(processManagerVo.getId())){
            return Result.error("id不能为空！");
        }
        if (!StringUtils.isEmpty(userName)){
            // The header is sent percent-encoded, so decoding turns, for example, a%20b or a+b
            // into a b. A null or empty header is skipped and userName stays as it is.
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        // Copy fills both the create and update audit fields from the same headers; missing
        // headers leave them null.
        processManagerVo.setUpdateUserId(userId);
        processManagerVo.setUpdateUserName(userName);
        processManagerVo.setCreateUserId(userId);
        processManagerVo.setCreateUserName(userName);
        return Result.success(processManagerService.copyProcess(processManagerVo));
    }


    @SneakyThrows
    @ApiOperation(value = "流程管理发布", notes = "审批流管理")
    @RequestMapping(value = "/publish", method = RequestMethod.POST)
    @ResponseBody
    public Result<String> publish(@RequestBody ProcessManagerVo processManagerVo, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        if(StringUtils.isEmpty(processManagerVo.getId())){
            return Result.error("id不能为空！");
        }
        if (!StringUtils.isEmpty(userName)){
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        processManagerVo.setUpdateUserId(userId);
        processManagerVo.setUpdateUserName(userName);
        // Whatever publish does, the response carries no data, because only Result.success() is
        // returned.
        processManagerService.publish(processManagerVo);
        return Result.success();
    }

    @SneakyThrows
    @ApiOperation(value = "流程管理下架", notes = "审批流管理")
    @RequestMapping(value = "/cancel", method = RequestMethod.POST)
    @ResponseBody
    public Result<Map> cancel(@RequestBody ProcessManagerVo processManagerVo, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        if(StringUtils.isEmpty(processManagerVo.getId())){
            return Result.error("id不能为空！");
        }
        if (!StringUtils.isEmpty(userName)){
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        processManagerVo.setUpdateUserId(userId);
        processManagerVo.setUpdateUserName(userName);
        // Unlike publish, cancel returns the service's Map as the response data.
        Map map = processManagerService.cancel(processManagerVo);
        return Result.success(map);
    }

    @SneakyThrows
    @ApiOperation(value = "流程管理保存", notes = "审批流管理")
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    public Result<ProcessManager> addProcessManager(@RequestBody ProcessManagerVo processManagerVo, @RequestHeader(value = "projectId", required = false) String projectId, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        // Here the name is decoded before validation, so a malformed percent sequence fails the
        // request even when a required field is also missing.
        if (!StringUtils.isEmpty(userName)){
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        if(StringUtils.isEmpty(processManagerVo.getProcessName())){
            return Result.error("流程名称不能为空！");
        }
        if(StringUtils.isEmpty(processManagerVo.getProcessCode())){
            return Result.error("流程编码不能为空！");
        }
        // The icon is required in either form: the error fires only when both iconType and
        // iconContent are empty, so iconType alone passes.
        if(StringUtils.isEmpty(processManagerVo.getIconType())
                && StringUtils.isEmpty(processManagerVo.getIconContent())){
            return Result.error("流程图标不能为空！");
        }
        processManagerVo.setCreateUserId(userId);
        processManagerVo.setCreateUserName(userName);
        processManagerVo.setUpdateUserId(userId);
        processManagerVo.setUpdateUserName(userName);
        // As in the paged search, a projectId in the body takes precedence over the projectId
        // header.
        if (StringUtils.isEmpty(processManagerVo.getProjectId())){
            processManagerVo.setProjectId(projectId);
        }
        return Result.success(processManagerService.addProcessManager(processManagerVo));
    }


    @SneakyThrows
    @ApiOperation(value = "流程管理编辑", notes = "审批流管理")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public Result<ProcessManager> editProcessManager(@RequestBody ProcessManagerVo processManagerVo, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        if (!StringUtils.isEmpty(userName)){
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        // Edit performs no field checks of its own and sets only the update audit fields, leaving
        // the create fields as sent.
        processManagerVo.setUpdateUserId(userId);
        processManagerVo.setUpdateUserName(userName);
        return Result.success(processManagerService.editProcessManager(processManagerVo));
    }

    @ApiOperation(value = "流程管理详情", notes = "审批流管理")
    @RequestMapping(value = "/findById", method = RequestMethod.GET)
    @ResponseBody
    public Result<ProcessManager> findById(@SpringQueryMap ProcessManagerVo processManagerVo) {
        if(StringUtils.isEmpty(processManagerVo.getId())){
            return Result.error("id不能为空！");
        }
        // The VO is bound from query parameters, and only its id is used for the primary-key
        // lookup.
        return Result.success(processManagerService.selectByPrimaryKey(processManagerVo.getId()));
    }

    @ApiOperation(value = "流程管理删除", notes = "审批流管理")
    @RequestMapping(value = "/del", method = RequestMethod.DELETE)
    @ResponseBody
    public Result<String> delProcessManager(@RequestBody ProcessManagerVo processManagerVo) {
        // Rejects a null or empty id list; a non-empty list goes to the service as it is,
        // duplicates included.
        if(null == processManagerVo.getIds() || !(processManagerVo.getIds().size() >0)){
            return Result.error("ids不能为空！");
        }
        processManagerService.delProcessManager(processManagerVo.getIds());
        return Result.success();
    }

    @ApiOperation(value = "外部调用流程发布", notes = "外部调用流程发布")
    @RequestMapping(value = "/deployment", method = RequestMethod.POST)
    @ResponseBody
    public Result<Map> deployment(@RequestBody ProcessMetaVo processMetaVo) {
        // Deployment takes a ProcessMetaVo rather than a ProcessManagerVo and reads no identity
        // headers. It checks content before name, so a request missing both reports the content
        // error.
        if(StringUtils.isEmpty(processMetaVo.getProcessContent())){
            return Result.error("content不能为空！");
        }
        if (StringUtils.isEmpty(processMetaVo.getProcessName())){
            return Result.error("processName不能为空！");
        }
        return Result.success(processManagerService.deployment(processMetaVo));
    }

}
