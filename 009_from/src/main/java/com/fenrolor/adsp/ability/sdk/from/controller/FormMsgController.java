/*
 * Exposes the form REST endpoints under /form and passes each request to FormMsgService with no
 * logic of its own. Add, page and selectByParam wrap the service's plain return value in
 * Result.success. The other endpoints return the service's Result as is, so a missing form comes
 * back as an error Result rather than an exception. Several handlers fill the FormVo from request
 * parameters instead of a JSON body.
 */
package com.fenrolor.adsp.ability.sdk.from.controller;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.ability.sdk.from.service.FormMsgService;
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
@RequestMapping("/form")
public class FormMsgController  {

    @Resource
    private FormMsgService formMsgService;

    /**
     * Creates a form. Name and code clashes surface as a BusinessException thrown by the service,
     * not as an error Result.
     */
    @PostMapping("/add")
    @ApiOperation(value = "添加表单")
    public Result<Form> add(@RequestBody FormVo vo, @RequestHeader HttpHeaders httpHeaders) throws GitException, IOException, GitAPIException {
        return Result.success(formMsgService.add(vo,httpHeaders));
    }

    @PutMapping("/update")
    @ApiOperation(value = "修改表单")
    public Result update(@RequestBody FormVo vo, @RequestHeader HttpHeaders httpHeaders) throws GitException {
        return formMsgService.update(vo,httpHeaders);
    }

    /**
     * Query parameters fill the vo, including pageNum and pageSize, which the service checks
     * before it queries.
     */
    @GetMapping("/page")
    @ApiOperation(value = "表单列表")
    public Result<PageInfo<Form>> page(@SpringQueryMap FormVo vo, @RequestHeader HttpHeaders httpHeaders) {
        return Result.success(formMsgService.page(vo,httpHeaders));
    }

    /**
     * Runs the same mapper query as page but without paging, and the project always comes from the
     * request header.
     */
    @GetMapping("/selectByParam")
    @ApiOperation(value = "查询分页列表")
    public Result<List<Form>> selectByParam(@SpringQueryMap FormVo vo, @RequestHeader HttpHeaders httpHeaders) {
        return Result.success(formMsgService.selectByParam(vo,httpHeaders));
    }

    /**
     * Soft delete: the row is kept with its delete flag set, so later lookups by ID no longer find
     * it.
     */
    @DeleteMapping("/deleteById")
    @ApiOperation(value = "删除表单")
    public Result deleteById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formMsgService.deleteById(vo);
    }

    @PutMapping("/updateFormData")
    @ApiOperation(value = "修改表单")
    public Result updateFormData(@RequestBody FormVo vo) throws GitException, IOException {
        return formMsgService.updateFormData(vo);
    }

    @PutMapping("/updateFormStatus")
    @ApiOperation(value = "修改表单状态")
    public Result updateFormStatus(@RequestBody FormVo vo) throws GitException, IOException {
        return formMsgService.updateFormStatus(vo);
    }

    @GetMapping("/getFormDataById")
    @ApiOperation(value = "通过ID获取表单数据")
    public Result<JSONObject> getFormDataById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formMsgService.getFormDataById(vo);
    }

    /**
     * This is mapped to POST but reads the id from query parameters, not from a body.
     */
    @PostMapping("/getFormById")
    @ApiOperation(value = "通过ID获取表单")
    public Result<Form> getFormById(@SpringQueryMap FormVo vo) throws GitException, IOException {
        return formMsgService.getFormById(vo);
    }


    /**
     * On success, the result data is the copy's newly generated ID.
     */
    @PostMapping("/copy")
    @ApiOperation(value = "复制表单")
    public Result copy(@RequestBody FormVo vo) {
        return formMsgService.copy(vo);
    }

}
