/*
 * Handles process templates over REST, each tied to a process-management record by
 * processManagerId: listing, showing and hiding, adding, batch deleting, saving basic process data
 * and reading its details. ProcessMetaService is injected and also handed to the inherited
 * BaseController through getBaseService. Handlers validate with commons-lang3 StringUtils.isEmpty,
 * which treats only null and "" as empty, and return Result.error on the first missing field
 * before any service call.
 */
package com.fenrolor.adsp.ability.approval.common.controller;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.ability.approval.common.service.ProcessMetaService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.fenrolor.common.base.BaseController;
import com.fenrolor.common.base.BaseService;

import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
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

/**
 * <p>
 * 流程模板 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("processMeta")
public class ProcessMetaController extends BaseController<ProcessMeta> {

    @Resource
    private ProcessMetaService processMetaService;

    @Override
    public BaseService<ProcessMeta> getBaseService() {
        return processMetaService;
    }

    @ApiOperation(value = "流程设计-分页-详情", notes = "审批流管理")
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @ResponseBody
    public Result list(@SpringQueryMap ProcessMetaVo processMetaVo) {
        // No field is required; the VO bound from the query string is passed to queryList as it
        // is.
        return Result.success(processMetaService.queryList(processMetaVo));
    }

    @ApiOperation(value = "流程设计-发布", notes = "审批流管理")
    @RequestMapping(value = "/show", method = RequestMethod.POST)
    @ResponseBody
    public Result publish(@RequestBody ProcessMetaVo processMetaVo){
        // A whitespace-only id counts as present under this isEmpty and reaches the service.
        if (StringUtils.isEmpty(processMetaVo.getId())){
            return Result.error("id不能为空！");
        }
        processMetaService.publish(processMetaVo);
        return Result.success();
    }

    @ApiOperation(value = "流程设计-下架", notes = "审批流管理")
    @RequestMapping(value = "/notShow", method = RequestMethod.POST)
    @ResponseBody
    public Result cancel(@RequestBody ProcessMetaVo processMetaVo){
        if (StringUtils.isEmpty(processMetaVo.getId())){
            return Result.error("id不能为空！");
        }
        // Both /show and /notShow return an empty success result regardless of what the service
        // call changes.
        processMetaService.cancel(processMetaVo);
        return Result.success();
    }

    @ApiOperation(value = "流程设计-添加", notes = "审批流管理")
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    public Result addProcessManager(@RequestBody ProcessMetaVo processMetaVo) {
        // Adding needs only processManagerId, and the audit fields that saveProcess stamps are not
        // set here.
        if(StringUtils.isEmpty(processMetaVo.getProcessManagerId())){
            return Result.error("processManagerId不能为空！");
        }
        return Result.success(processMetaService.addProcessMeta(processMetaVo));
    }

    @ApiOperation(value = "流程设计-删除", notes = "审批流管理")
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    @ResponseBody
    public Result delProcessManager(@RequestBody ProcessMetaVo processMetaVo) {
        // Unlike the process-management delete, this one is a POST. A null or empty ids list is
        // rejected.
        if(null == processMetaVo.getIds() || !(processMetaVo.getIds().size()>0)){
            return Result.error("ids不能为空！");
        }
        processMetaService.delProcessMeta(processMetaVo.getIds());
        return Result.success();
    }

    @SneakyThrows
    @ApiOperation(value = "流程基本数据保存", notes = "审批流管理")
    @RequestMapping(value = "/saveProcess", method = RequestMethod.POST)
    @ResponseBody
    public Result<ProcessMeta> saveProcessManager(@RequestBody ProcessMetaVo processMetaVo, @RequestHeader(value = "userId", required = false) String userId, @RequestHeader(value = "userName", required = false) String userName) {
        // Checks run in the order processManagerId, processKey, processContent and stop at the
        // first gap; a body missing both key and content gets only the processKey message.
        if(StringUtils.isEmpty(processMetaVo.getProcessManagerId())){
            return Result.error("processManagerId不能为空！");
        }
        if(StringUtils.isEmpty(processMetaVo.getProcessKey())){
            return Result.error("processKey不能为空！");
        }
        if(StringUtils.isEmpty(processMetaVo.getProcessContent())){
            return Result.error("processContent不能为空！");
        }
        // Decoding happens after validation, so a request that fails a field check never decodes
        // the header; for example, a%20b becomes a b.
        if (!StringUtils.isEmpty(userName)){
            userName = URLDecoder.decode(userName,"UTF-8");
        }
        // The same header identity goes into both the create and update fields, and absent headers
        // set them to null.
        processMetaVo.setCreateUserId(userId);
        processMetaVo.setCreateUserName(userName);
        processMetaVo.setUpdateUserId(userId);
        processMetaVo.setUpdateUserName(userName);
        return Result.success(processMetaService.save(processMetaVo));
    }

    @ApiOperation(value = "流程基本数据详情", notes = "审批流管理")
    @RequestMapping(value = "/info", method = RequestMethod.GET)
    @ResponseBody
    public Result<Map> getProcessInfo(@SpringQueryMap ProcessMetaVo processMetaVo){
        // Details are looked up by processManagerId rather than by template id, which this
        // endpoint does not require.
        if(StringUtils.isEmpty(processMetaVo.getProcessManagerId())){
            return Result.error("processManagerId不能为空！");
        }
        return Result.success(processMetaService.getProcessDetail(processMetaVo));
    }

}
