/*
 * Exposes form operations as REST endpoints under /form, and each handler passes its FormVo
 * straight to FormService. The add, page and selectByParam handlers wrap the service's plain
 * return value in Result.success. Every other handler returns the service's own Result, so a
 * lookup that finds nothing comes back as Result.error rather than as an exception. Handlers that
 * take HttpHeaders pass them on, but the service reads the project id through ProjectUtil instead.
 */
package com.fenrolor.adsp.ability.sdk.from.controller;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.ability.sdk.from.service.FormService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.exception.GitException;
import com.fenrolor.adsp.common.vo.project.FormVo;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/form")
public class FormController {
    @Resource
    private FormService formService;

    /**
     * The returned Form carries the id generated in the service, not any id sent in the request; a
     * name or code clash surfaces as a BusinessException.
     */
    @ApiOperation("添加表单")
    @PostMapping("/add")
    public Result<Form> add(@RequestBody FormVo vo, @RequestHeader HttpHeaders httpHeaders) throws GitException, IOException, GitAPIException {
        return Result.success(formService.add(vo, httpHeaders));
    }

    @ApiOperation("修改表单")
    @PutMapping(value = "/update")
    public Result update(@RequestBody FormVo vo, @RequestHeader HttpHeaders httpHeaders) throws GitException {
        return formService.update(vo, httpHeaders);
    }

    /**
     * The service checks the paging values in the VO before the query runs, and the result list is
     * wrapped in a PageInfo.
     */
    @ApiOperation("表单列表")
    @GetMapping(value = "/page")
    public Result<PageInfo<Form>> page(@SpringQueryMap FormVo vo, @RequestHeader HttpHeaders httpHeaders) {
        return Result.success(formService.page(vo, httpHeaders));
    }

    @ApiOperation("查询分页列表")
    @GetMapping(value = "/selectByParam")
    public Result<List<Form>> selectByParam(@SpringQueryMap FormVo vo, @RequestHeader HttpHeaders httpHeaders) {
        return Result.success(formService.selectByParam(vo, httpHeaders));
    }

    /**
     * Deletion is logical: the row stays and only its delete flag is set, so later lookups by id
     * report it as missing.
     */
    @ApiOperation("删除表单")
    @DeleteMapping(value = "/deleteById")
    public Result deleteById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formService.deleteById(vo);
    }

    //保存
    @ApiOperation("修改表单")
    @PutMapping(value = "/updateFormData")
    public Result updateFormData(@RequestBody FormVo vo) throws GitException, IOException {
        return formService.updateFormData(vo);
    }

    @ApiOperation("修改表单状态")
    @PutMapping(value = "/updateFormStatus")
    public Result updateFormStatus(@RequestBody FormVo vo) throws GitException, IOException {
        return formService.updateFormStatus(vo);
    }

    @ApiOperation("通过ID获取表单数据")
    @GetMapping(value = "/getFormDataById")
    public Result<JSONObject> getFormDataById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formService.getFormDataById(vo);
    }

    @ApiOperation("通过ID获取表单")
    @PostMapping(value = "/getFormById")
    public Result<Form> getFormById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formService.getFormById(vo);
    }

    /**
     * On success the Result holds the id of the newly inserted copy, and the source form keeps its
     * stored values.
     */
    @ApiOperation("复制表单")
    @PostMapping("/copy")
    public Result copy(@RequestBody FormVo vo) {
        return formService.copy(vo);
    }
}
