/*
 * Exposes REST handlers under /uri for listing, paging, creating, editing, publishing, taking
 * offline, deleting, counting references of, grouping and configuring encryption for APIs. Each
 * handler binds the request into a value object. Several handlers first stamp that object with
 * fields from the current login user, such as project id, user id, name, or the issuing or
 * takedown user, before delegating. All handlers except configuraEncryption call the management
 * service, and most return its Result unchanged; listQueryApis and getApiInfoForOnlineTest instead
 * wrap a plain service value in Result.success.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.dto.ApiInfoDTO;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.service.IApiChainManagementService;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/uri")
public class ApiManagementController {

    /**
     * Management service that backs every handler in this class except configuraEncryption.
     */
    @Resource
    private IApiManagementService iDynamicSqlService;

    /**
     * Chain management service, used only by configuraEncryption.
     */
    @Resource
    private IApiChainManagementService apiChainManagementService;

    /**
     * api-engine API列表
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine API列表接口", notes = "分页查询API列表")
    @RequestMapping(value = "/apis", method = RequestMethod.GET)
    public Result<List<ApiEngineApisVo>> apis(@SpringQueryMap ApiEngineApisVo apiAddDataSource){
        // No login-user fields are set here, unlike the paged /list handler, and the service's
        // Result is returned unchanged.
        Result<List<ApiEngineApisVo>> result = iDynamicSqlService.apis(apiAddDataSource);
        return result;
    }

    /**
     * api-engine API列表
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine API列表接口", notes = "分页查询API列表")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public  Result<PageInfo<ApiEngineApisVo>> PageRequest(@ModelAttribute ApiEngineApisVo apiAddDataSource){
        // The current login user supplies the project scope. A null, empty or whitespace-only
        // project id is replaced with "system", so a user whose project id is " " pages with
        // projectId "system".
        LoginUser loginUser = RequestUtils.currentUser();
        String projectId = loginUser.getProjectId();
        if(StringUtils.isBlank(projectId)) {
            projectId = "system";
        }
        System.out.println("项目Id:" + projectId);
        // The resolved id overwrites any projectId the client sent, so the paging scope always
        // comes from the login user.
        apiAddDataSource.setProjectId(projectId);
        return iDynamicSqlService.pageRequest(apiAddDataSource);
    }

    /**
     * 自定义API删除接口
     *
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine 自定义API删除接口", notes = "自定义API批量删除")
    @RequestMapping(value = "/delete", method = RequestMethod.DELETE)
    public  Result<List<String>> deleteRequest(@RequestBody ApiEngineApisVo apiAddDataSource){
        // Nothing about the caller is added to the body before deletion, and the service's list
        // result is passed back as is.
        return iDynamicSqlService.deleteRequest(apiAddDataSource);
    }

    /**
     * 新增逻辑API接口
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine 新增逻辑API接口", notes = "新增逻辑API接口")
    @RequestMapping(value = "/addChainApi", method = RequestMethod.POST)
    public  Result<String> addChainApi(@RequestBody ApiAddDataSourceVo apiAddDataSource){
        // Creator fields come from the login user, not the request body. User id and name
        // overwrite whatever the client sent, and the project id falls back to "system" when
        // blank.
        LoginUser loginUser = RequestUtils.currentUser();
        String projectId = loginUser.getProjectId();
        if(StringUtils.isBlank(projectId)) {
            projectId = "system";
        }
        apiAddDataSource.setUserId(loginUser.getUserId());
        apiAddDataSource.setName(loginUser.getName());
        apiAddDataSource.setProjectId(projectId);
        return iDynamicSqlService.addChainApi(apiAddDataSource);
    }

    /**
     * 逻辑API编辑接口
     * @param apiAddDataSourceVo
     * @return
     */
    @ApiOperation(value = "api-engine 逻辑API编辑接口", notes = "逻辑API根据主键编辑")
    @RequestMapping(value = "/updateChainApi", method = RequestMethod.PUT)
    public  Result<String> updateChainApi(@RequestBody ApiAddDataSourceVo apiAddDataSourceVo){
        LoginUser loginUser = RequestUtils.currentUser();
        String projectId = loginUser.getProjectId();
        if(StringUtils.isBlank(projectId)) {
            projectId = "system";
        }
        apiAddDataSourceVo.setProjectId(projectId);
        // Unlike addChainApi, user id and name are passed as separate arguments rather than set on
        // the value object. Only the resolved project id is written into the body.
        return iDynamicSqlService.updateChainApi(apiAddDataSourceVo, loginUser.getUserId(), loginUser.getName());
    }

    /**
     * 旧自定义API关联逻辑接口
     * @param apiAddDataSourceVo
     * @return
     */
    @ApiOperation(value = "api-engine 旧自定义API关联逻辑接口", notes = "旧自定义API关联逻辑接口")
    @RequestMapping(value = "/oldApiAddChain", method = RequestMethod.POST)
    public  Result<String> oldApiAddChain(@RequestBody ApiAddDataSourceVo apiAddDataSourceVo){
        LoginUser loginUser = RequestUtils.currentUser();
        String projectId = loginUser.getProjectId();
        if(StringUtils.isBlank(projectId)) {
            projectId = "system";
        }
        apiAddDataSourceVo.setProjectId(projectId);
        // This uses the same "system" project fallback and the same argument shape as
        // updateChainApi.
        return iDynamicSqlService.oldApiAddChain(apiAddDataSourceVo, loginUser.getUserId(), loginUser.getName());
    }

    /**
     * API发布接口
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine API发布接口", notes = "API发布接口")
    @RequestMapping(value = "/issue", method = RequestMethod.POST)
    public  Result<String> issueRequests(@RequestBody ApiEngineApisVo apiAddDataSource){
        LoginUser loginUser = RequestUtils.currentUser();
        // The issuing user id and name replace any client values so the publish is recorded
        // against the caller. No project id is set for this call.
        apiAddDataSource.setIssueUserId(loginUser.getUserId());
        apiAddDataSource.setIssueBy(loginUser.getName());
        return iDynamicSqlService.issueRequest(apiAddDataSource);
    }

    /**
     * API下架接口
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine API下架接口", notes = "API下架接口")
    @RequestMapping(value = "/downline", method = RequestMethod.DELETE)
    public  Result<String> downlineRequest(@RequestBody ApiEngineApisVo apiAddDataSource){
        LoginUser loginUser = RequestUtils.currentUser();
        // The takedown user id and name are taken from the login user, in the same way as
        // issueRequests; no project id is set.
        apiAddDataSource.setDownlineUserId(loginUser.getUserId());
        apiAddDataSource.setDownlineBy(loginUser.getName());
        return iDynamicSqlService.downlineRequest(apiAddDataSource);
    }

    /**
     * 查引用逻辑API数量接口
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine 查引用逻辑API数量接口", notes = "查引用逻辑API数量接口")
    @RequestMapping(value = "/ruleRefCount", method = RequestMethod.GET)
    public  Result<Integer> ruleRefCount(@SpringQueryMap ApiEngineApisVo apiAddDataSource){
        // This count is passed straight through to the service without any user context.
        return iDynamicSqlService.ruleRefCount(apiAddDataSource);
    }

    /**
     * 查服务引用API数量接口
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine 查服务引用API数量接口", notes = "查服务引用API数量接口")
    @RequestMapping(value = "/appRefCount", method = RequestMethod.GET)
    public  Result<Integer> appRefCount(@SpringQueryMap ApiEngineApisVo apiAddDataSource){
        return iDynamicSqlService.appRefCount(apiAddDataSource);
    }

    /**
     * 查询库表已经创建的API类型
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine 查询库表已经创建的API类型", notes = "根据modeId查询已经创建的API类型")
    @RequestMapping(value = "/modelId", method = RequestMethod.GET)
    public  Result<List<ApiEngineApisVo>> modelIdRequest(@ModelAttribute ApiAddDataSourceVo apiAddDataSource){
        LoginUser loginUser = RequestUtils.currentUser();
        // Only a null project id is rejected, with API_PROJECTID_IS_NULL. A blank id is passed on,
        // and unlike the other handlers there is no "system" fallback.
        if (loginUser.getProjectId() == null) {
            return Result.error(ErrorCodeEnum.API_PROJECTID_IS_NULL);
        }
        // The login user's project id overwrites any project id bound from the query.
        apiAddDataSource.setProjectId(loginUser.getProjectId());
        return iDynamicSqlService.modelIdRequest(apiAddDataSource);
    }

    /**
     * Logic API details are looked up from the bound query object with no user context and
     * returned as the service's Result.
     */
    @ApiOperation(value = "api-engine 逻辑API详情接口", notes = "逻辑API详情接口")
    @RequestMapping(value = "/getChainAPI", method = RequestMethod.GET)
    public  Result<ApiInfoDTO> getChainAPI(@SpringQueryMap ApiAddDataSourceVo apiAddDataSource){
        return iDynamicSqlService.getChainAPI(apiAddDataSource);
    }

    @ApiOperation(value = "api-engine 根据ids批量查询API信息", notes = "维护页面内部调用-根据ids 批量查询")
    @RequestMapping(value = "/queryApis", method = RequestMethod.GET)
    public Result listQueryApis(@RequestBody ApiEngineApisVo apisVo) {
        // The service value is wrapped in Result.success, so this handler reports success whenever
        // the service returns without throwing.
        return Result.success(iDynamicSqlService.listQueryApis(apisVo));
    }

    @ApiOperation(value = "api-engine API在线测试获取API信息", notes = "信息包括：内部地址、发布地址、url参数、请求头参数、请求体参数")
    @RequestMapping(value = "/getApiInfo", method = RequestMethod.GET)
    public Result<ApiOnlineTestInfoVo> getApiInfoForOnlineTest(@RequestParam("apiId") String apiId) {
        // apiId is a required request parameter, and the service's test info is wrapped in
        // Result.success.
        return Result.success(iDynamicSqlService.getApiInfoForOnlineTest(apiId));
    }

    /**
     * api分组变更
     * @param apiAddDataSource
     * @return
     */
    @ApiOperation(value = "api-engine api分组变更", notes = "api分组变更")
    @RequestMapping(value = "/batchMovement", method = RequestMethod.POST)
    public Result<String> batchMovement(@RequestBody ApiEngineApisVo apiAddDataSource) {
        // The group change for the APIs in the body is done entirely by the service, and its
        // Result is returned unchanged.
        return iDynamicSqlService.batchMovement(apiAddDataSource);
    }

    @ApiOperation(value = "api-engine api加密配置", notes = "api加密配置")
    @RequestMapping(value = "/configuraEncryption", method = RequestMethod.PUT)
    public Result<String> configuraEncryption(@RequestParam("apiId") String apiId, @RequestParam("encryption") String encryption, @RequestParam("cancel") String cancel) {
        // All three request parameters are required strings and are handed to the chain service
        // unchanged; the service interprets their values.
        return apiChainManagementService.configuraEncryption(apiId, encryption, cancel);
    }

}
