/*
 * Serves HTTP endpoints under /dicmanager for dictionary types and dictionary entries: listing,
 * detail, add, edit, delete and Excel import. Each handler checks one required field, fills audit
 * user names from URL-encoded request headers when they are given, then calls DictionaryService
 * and wraps the answer in Result. Deletes are soft: they set delFlag to 1 and go through the same
 * edit call as updates. Exceptions thrown from handlers are turned by the local exception handler
 * into a Result error with HTTP 200, so clients must read the body, not the status code.
 */
package com.fenrolor.adsp.model.dictionary.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.utils.HeaderUtil;
import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.adsp.model.dictionary.data.DictionaryType;
import com.fenrolor.adsp.model.dictionary.service.DictionaryService;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryTypeVo;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.fenrolor.common.util.StringUtil;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 字典管理
 */
@Slf4j
@RestController
@RequestMapping("/dicmanager")
public class SdkDictionaryManagerController {

    @Autowired
    private DictionaryService dictionaryService;

    /**
     * 字典类型列表查询
     */
    @ApiOperation(value = "获取字典类型列表", notes = "指定条件查询字典类型列表")
    @RequestMapping(value = "/getDicTypeList", method = RequestMethod.GET)
    public Result<PageInfo> getDicTypeList(@SpringQueryMap DictionaryTypeVo vo) {
        return Result.success(dictionaryService.getDictionaryTypePage(vo));
    }

    /**
     * 字典类型详情查询
     */
    @ApiOperation(value = "获取字典类型详情", notes = "获取指定的字典类型详情")
    @RequestMapping(value = "/getDicTypeInfo", method = RequestMethod.GET)
    public Result<DictionaryType> getDicType(@SpringQueryMap DictionaryTypeVo vo) {
        // Only the id is validated; the whole vo goes to the service, and a blank id stops the
        // request before any lookup.
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("id不能为空！");
        }
        return Result.success(dictionaryService.getDictionaryType(vo));
    }

    /**
     * 字典类型新增
     */
    @SneakyThrows
    @ApiOperation(value = "新增字典类型", notes = "新增字典类型")
    @RequestMapping(value = "/addDicType", method = RequestMethod.POST)
    public Result<DictionaryType> addDicType(@RequestBody DictionaryTypeVo vo, @RequestHeader(value = "userName", required = false) String userName) {
        if (StringUtil.isEmpty(vo.getTypeCode())) {
            return Result.error("typeCode不能为空！");
        }
        if (StringUtil.isNotEmpty(userName)) {
            // The header value is URL-decoded with UTF-8, so "a%20b" or "a+b" becomes "a b". A new
            // type gets the same name as both creator and updater; without the header, both fields
            // keep whatever the body sent.
            vo.setCreateUser(URLDecoder.decode(userName, "UTF-8"));
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        return Result.success(dictionaryService.addDictionaryType(vo));
    }

    /**
     * 字典类型编辑
     */
    @SneakyThrows
    @ApiOperation(value = "编辑字典类型", notes = "编辑指定的字典类型")
    @RequestMapping(value = "/editDicType", method = RequestMethod.PUT)
    public Result editDicType(@RequestBody DictionaryTypeVo vo, @RequestHeader(value = "userName",required = false) String userName,
                              @RequestHeader(value = "userId",required = false) String userId) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        if(StringUtil.isNotEmpty(userName)) {
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }

        // The service's return value is ignored, so success is reported unless the edit throws, in
        // which case handlerException builds the error Result.
        dictionaryService.editDictionaryType(vo);
        return Result.success();
    }

    /**
     * 字典类型删除
     */
    @ApiOperation(value = "删除字典-校验删除", notes = "删除指定的字典数据")
    @RequestMapping(value = "/delDicType", method = RequestMethod.DELETE)
    public Result delDicType(@RequestBody DictionaryTypeVo vo) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        //校验字典类型是否已被关联
        int linkCount = dictionaryService.countByTypeCode(dictionaryService.getDictionaryType(vo).getTypeCode());
        // The count is taken by the stored type's typeCode, which is fetched by id because the
        // request body may carry only the id; any dictionary still using that code blocks the
        // delete.
        if(linkCount > 0){
            // The check fails by throwing rather than returning, so handlerException turns this
            // message into a Result error sent with status 200.
            throw new RuntimeException("字典类型已被关联，无法删除");
        }
        // This is a soft delete: delFlag 1 is written through the ordinary edit call, and no
        // separate delete call is made.
        vo.setDelFlag(1);
        dictionaryService.editDictionaryType(vo);
        return Result.success();
    }

    /**
     * 字典列表查询
     */
    @ApiOperation(value = "字典列表-项目级分页", notes = "分页查询字典列表-项目级为空查平台级")
    @RequestMapping(value = "/getDicPage", method = RequestMethod.GET)
    public Result<PageInfo> getDicPage(@SpringQueryMap DictionaryVo vo) {
        return Result.success(dictionaryService.getDicPage(vo));
    }

    /**
     * 字典新增
     */
    @SneakyThrows
    @ApiOperation(value = "新增字典", notes = "新增一个字典数据")
    @RequestMapping(value = "/addDic", method = RequestMethod.POST)
    public Result<Dictionary> addDic(@RequestBody DictionaryVo vo, @RequestHeader(value = "userName",required = false) String userName) {
        if (StringUtil.isEmpty(vo.getTypeCode())) {
            return Result.error("typeCode不能为空！");
        }
        if (StringUtil.isNotEmpty(userName)) {
            vo.setCreateUser(URLDecoder.decode(userName, "UTF-8"));
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        // New entries are forced to delFlag 0 whatever the body sends, which is the opposite of
        // the 1 set by the delete handlers.
        vo.setDelFlag(0);
        return Result.success(dictionaryService.addDictionary(vo));
    }

    /**
     * 字典编辑
     */
    @SneakyThrows
    @ApiOperation(value = "编辑字典", notes = "编辑指定的字典数据")
    @RequestMapping(value = "/editDic", method = RequestMethod.PUT)
    public Result editDic(@RequestBody DictionaryVo vo, @RequestHeader(value = "userName",required = false) String userName) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        if(StringUtil.isNotEmpty(userName)) {
            // As in the type edit, only updateUser comes from the header; createUser is left as
            // the body sent it.
            vo.setUpdateUser(URLDecoder.decode(userName, "UTF-8"));
        }
        dictionaryService.editDictionary(vo);
        return Result.success();
    }

    /**
     * 字典删除
     */
    @ApiOperation(value = "删除字典", notes = "删除指定的字典数据")
    @RequestMapping(value = "/delDic", method = RequestMethod.DELETE)
    public Result delDic(@RequestBody DictionaryVo vo) {
        if (StringUtil.isEmpty(vo.getId())) {
            return Result.error("主键不能为空！");
        }
        // This is the same soft delete as for types, but entries are flagged without any check for
        // links.
        vo.setDelFlag(1);
        dictionaryService.editDictionary(vo);
        return Result.success();
    }

    /**
     * 字典文件导入
     */
    @ApiOperation(value = "导入字典", notes = "excel文件导入字典")
    @RequestMapping(value = "/upload", method = RequestMethod.POST)
    public Result<Map<String, Object>> uploadFile(@RequestParam(value = "file", required = false) MultipartFile uploadFile,
                                             @RequestParam(value = "typeCode") String typeCode,
                                             @RequestParam(value = "projectId", required = false) String projectId,
                                             @RequestHeader HttpHeaders httpHeaders) throws UnsupportedEncodingException {
        // The user name and id are taken from the full header set through HeaderUtil before
        // typeCode is checked, and both are passed to the import for auditing.
        String userName = HeaderUtil.getUserName(httpHeaders);
        String userId = HeaderUtil.getUserId(httpHeaders);
        if (StringUtil.isEmpty(typeCode)) {
            return Result.error("typeCode不能为空！");
        }
        try {
            // The file parameter is optional, so a missing upload reaches loadExcel as null. Any
            // exception from parsing or saving is caught here and returned with its own message,
            // so it never reaches handlerException.
            return Result.success(dictionaryService.loadExcel(uploadFile, typeCode, userId, userName, projectId));
        } catch (Exception e) {
            e.printStackTrace();
            return Result.error(e.getMessage());
        }
    }

    /**
     * 捕捉异常返回前端信息
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public Result handlerException(HttpServletRequest request, Exception e) {
        e.printStackTrace();
        // Only messages from a RuntimeException are shown to the client. A checked exception, such
        // as one rethrown by @SneakyThrows, gets the fixed internal-error text instead.
        if (e instanceof RuntimeException) {
            return Result.error(e.getMessage());
        } else {
            return Result.error("内部错误！");
        }
    }
}
