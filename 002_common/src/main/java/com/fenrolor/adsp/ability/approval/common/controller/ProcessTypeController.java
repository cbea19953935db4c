/*
 * REST endpoints under "processType" that page, add, edit and batch-delete process types. Each
 * endpoint checks its required input in the request body, fills audit fields from the optional
 * userId and userName headers where it uses them, and hands the body to ProcessTypeService,
 * wrapping the outcome in Result. The same injected service is returned to BaseController through
 * getBaseService.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.ability.approval.common.service.ProcessTypeService;
import com.fenrolor.adsp.ability.approval.common.util.EscapeUtil;
import com.fenrolor.adsp.common.vo.approval.ProcessTypeVo;
import com.fenrolor.common.base.BaseController;
import com.fenrolor.common.base.BaseService;
import com.fenrolor.adsp.common.common.Result;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;

import javax.annotation.Resource;

import lombok.SneakyThrows;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程类型
 *
 */

@RestController
@RequestMapping(value = "processType")
public class ProcessTypeController extends BaseController<ProcessType> {

    /**
     * A single service instance shared by every endpoint here and by getBaseService.
     */
    @Resource
    private ProcessTypeService processTypeService;

    @Override
    public BaseService<ProcessType> getBaseService() {
        return processTypeService;
    }


    /**
     * 流程分类表 列表 分页查询
     *
     * @param processTypeVo 分类条件
     */
    @ApiOperation(value = "分页-流程类型-审批流", notes = "审批流管理")
    @RequestMapping(value = "/page", method = RequestMethod.POST)
    @ResponseBody
    public Result list(@RequestBody ProcessTypeVo processTypeVo) {
        // StringUtils.isEmpty is true for null or "", so the name is only rewritten when present.
        // The value returned by EscapeUtil.likeEscape replaces the name in the same VO that
        // queryList receives.
        if (!StringUtils.isEmpty(processTypeVo.getProcessTypeName())) {
            String processTypeName = EscapeUtil.likeEscape(processTypeVo.getProcessTypeName());
            processTypeVo.setProcessTypeName(processTypeName);
        }
        return Result.success(processTypeService.queryList(processTypeVo));
    }

    /**
     * 流程类型添加
     */
    @SneakyThrows
    @ApiOperation(value = "添加-流程类型-审批流", notes = "审批流管理")
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    public Result addProcessManager(@RequestBody ProcessTypeVo processTypeVo,
                                    @RequestHeader(required = false, value = "userId") String userId,
                                    @RequestHeader(required = false, value = "userName") String userName) {
        // A null or empty name stops the request with an error Result before anything is saved.
        if (StringUtils.isEmpty(processTypeVo.getProcessTypeName())) {
            return Result.error("类型不能为空！");
        }
        // The header value is URL-decoded as UTF-8, so "a+b" becomes "a b". It is skipped when
        // empty because URLDecoder.decode fails on null. @SneakyThrows lets the checked encoding
        // exception escape without a throws clause.
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // On create, the creator and last updater are the same user. Both stay null when the
        // headers are absent.
        processTypeVo.setCreateUserId(userId);
        processTypeVo.setCreateUserName(userName);
        processTypeVo.setUpdateUserId(userId);
        processTypeVo.setUpdateUserName(userName);
        // Whatever saveProcessType returns is sent back as the Result data.
        return Result.success(processTypeService.saveProcessType(processTypeVo));
    }

    /**
     * 流程类型编辑
     */
    @SneakyThrows
    @ApiOperation(value = "编辑-流程类型-审批流", notes = "审批流管理")
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    @ResponseBody
    public Result editProcessManager(@RequestBody ProcessTypeVo processTypeVo,
                                     @RequestHeader(required = false, value = "userId") String userId,
                                     @RequestHeader(required = false, value = "userName") String userName) {
        // Edits need an id; a null or empty id returns an error Result without calling the
        // service.
        if (StringUtils.isEmpty(processTypeVo.getId())) {
            return Result.error("id不能为空！");
        }
        if (!StringUtils.isEmpty(userName)) {
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        // Only the update audit fields are set, so the create fields keep whatever the request
        // body carried.
        processTypeVo.setUpdateUserId(userId);
        processTypeVo.setUpdateUserName(userName);
        processTypeService.editProcessType(processTypeVo);
        return Result.success();
    }

    /**
     * 批量删除流程类别
     *
     */
    @ApiOperation(value = "清除-流程类型-审批流", notes = "审批流管理")
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    @ResponseBody
    public Result delProcessManager(@RequestBody ProcessTypeVo processTypeVo) {
        // The null check must come first so that size() is never called on null. A missing or
        // empty list falls through to the error Result.
        if (null != processTypeVo.getIds() && processTypeVo.getIds().size() > 0) {
            processTypeService.delProcessType(processTypeVo.getIds());
            return Result.success();
        }
        return Result.error("ids不能为空！");
    }
}
