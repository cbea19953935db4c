/*
 * Lists copy records page by page for the requesting user over a GET endpoint, and hands
 * ProcessCopyMsgService to the inherited BaseController through getBaseService. The page handler
 * binds query parameters into a ProcessCopyMsgVo, stamps the caller's id onto it and passes it to
 * the service.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.ability.approval.common.service.ProcessCopyMsgService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.ProcessCopyMsgVo;
import com.fenrolor.common.base.BaseController;
import com.fenrolor.common.base.BaseService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 流程任务抄送表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("processCopyMsg")
public class ProcessCopyMsgController extends BaseController<ProcessCopyMsg> {

    @Autowired
    private ProcessCopyMsgService processCopyMsgService;

    @Override
    public BaseService<ProcessCopyMsg> getBaseService() {
        return processCopyMsgService;
    }

    @ApiOperation(value = "抄送分页", notes = "审批流管理")
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public Result<PageInfo> page(@SpringQueryMap ProcessCopyMsgVo vo, @RequestHeader(value = "userId", required = false) String userId) {
        // The userId header replaces any copyUserId sent in the query, so a copyUserId given as a
        // parameter never reaches the service; with no header the field becomes null.
        vo.setCopyUserId(userId);
        PageInfo page = processCopyMsgService.page(vo);
        return Result.success(page);
    }
}
