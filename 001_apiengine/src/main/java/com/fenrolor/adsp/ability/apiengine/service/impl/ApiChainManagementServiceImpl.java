/*
 * Keeps the logic APIs of a data model in step with that model. For each of the five entries in
 * the operation table, createModelChainAPi creates an API through addChainApi and has the
 * rule-chain service generate a logic chain. It then links the chain through updateChainApi, has
 * the chain's input parameters created, and publishes the API under an outward URI, retrying with
 * a numbered model name while the route already exists. deleteModelChainAPi finds each API by the
 * same name key, takes the API offline, takes its rule chain offline and deletes the API;
 * updateModelChainAPi runs delete and then create. configuraEncryption sets or clears one API's
 * encryption flag and then clears its cached copies.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fenrolor.adsp.ability.apiengine.feign.DataModelFeign;
import com.fenrolor.adsp.ability.apiengine.feign.RuleChainFeign;
import com.fenrolor.adsp.ability.apiengine.listener.ModelData;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.ApabilitylayerService;
import com.fenrolor.adsp.ability.apiengine.service.IApiChainManagementService;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.vo.abilityrule.DataApiVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleApiInputParameterVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleChainVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.datasource.DataModelVo;
import com.fenrolor.adsp.common.vo.project.ProjectVo;
import com.fenrolor.adsp.common.vo.project.ServerSubAppVo;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.custom.api.feign.project.ProjectClient;
import com.github.pagehelper.PageInfo;
import com.google.common.base.CaseFormat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 *     API流程管理
 * </p>
 */
@Service
@Slf4j
public class ApiChainManagementServiceImpl implements IApiChainManagementService {

    @Resource
    private DataModelFeign dataModelFeign;

    @Resource
    private ProjectClient projectClient;

    @Autowired
    private RuleChainFeign ruleChainFeign;

    @Resource
    private IApiManagementService apiManagementService;

    @Resource
	ApabilitylayerService apabilitylayerService;

    /**
     * The bean name is built from the mybatis.dialect property, so the dialect value picks which
     * mapper implementation is injected.
     */
    @Resource(name = "${mybatis.dialect}ApiEngineApisMapper")
    private ApiEngineApisMapperCommon apiEngineApisMapperCommon;

    /**
     * Operation table keyed by the API-name suffix. Each array holds the request method, an
     * operation word, the operate-type code (also used as the rule flag), the URI prefix, and the
     * third segment of the published URI. A HashMap does not keep insertion order, so the APIs are
     * not processed in a fixed order.
     */
    private final Map<String, String[]> map = new HashMap<String, String[]>() {
        {
            put("删除API", new String[]{"DELETE", "delete", "0", "/customApi/restfulurl/","rf"});
            put("编辑API", new String[]{"PUT", "update", "1", "/customApi/restfulurl/","rf"});
            put("新增API", new String[]{"POST", "insert", "2", "/customApi/restfulurl/","rf"});
            put("详情API", new String[]{"GET", "detail", "3", "/customApi/","detail"});
            put("筛选API", new String[]{"GET", "query", "4", "/customApi/restfulurl/","rf"});
        }
    };

	@Override
	public void createModelChainAPi(ModelData modelData) {
        // 通过模型id查询模型信息
        String modelId = modelData.getModelId();
        Result<DataModelVo> dataModelVoResult = dataModelFeign.detail(modelId);
        log.info("自动创建逻辑API，数据模型查询 dataModelVoResult:{}", dataModelVoResult.getMessage());
        // Returns without creating anything when the model lookup gives an empty Result; the
        // project lookup below is handled the same way.
        if (dataModelVoResult.isEmpty()) {
            return;
        }
        // 通过项目id查询项目信息
        String projectId = modelData.getProjectId();
        Result<ProjectVo> projectVoResult = projectClient.selectProjectByPrimaryKey(projectId);
        log.info("自动创建逻辑API，项目查询 projectVoResult:{}", projectVoResult.getMessage());
        if (projectVoResult.isEmpty()) {
            return;
        }
        DataModelVo dataModelVo = dataModelVoResult.getData();
        ProjectVo projectVo = projectVoResult.getData();
        // 遍历
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            // 封装数据源添加参数
            String modelName = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, dataModelVo.getModelName());
            ApiAddDataSourceVo apiAddDataSource = new ApiAddDataSourceVo();
            // The snake_case model name becomes UpperCamel, so "user_info" gives the API name
            // "UserInfo删除API". deleteModelChainAPi searches with the same key, so both methods
            // must build it the same way.
            apiAddDataSource.setApiName(modelName + entry.getKey());
            apiAddDataSource.setRequestMethod(entry.getValue()[0]);
            apiAddDataSource.setModelId(dataModelVo.getId());
            apiAddDataSource.setDataSourceId(modelData.getDataSourceId());
            // The code is kept as text here, e.g. "2" for 新增API, and parsed to an Integer below
            // for the rule chain.
            apiAddDataSource.setOperateType(entry.getValue()[2]);
            apiAddDataSource.setApiUriPrefix(entry.getValue()[3]);
            apiAddDataSource.setOutDataFormat(0);
            // 创建逻辑API
            Long apiId = addChainApi(apiAddDataSource, projectVo);
            // A null id means no sub-app was found or the add failed; only this entry is skipped
            // and the other entries are still processed.
            if (apiId == null) {
                continue;
            }
            // 根据数据模型create、read、update、delete方式，自动创建逻辑API链
            DataApiVo dataApiVo = new DataApiVo();
            dataApiVo.setModelId(modelId);
            dataApiVo.setProjectId(projectId);
            dataApiVo.setOperateType(Integer.valueOf(entry.getValue()[2]));
            // The generated chain id comes back as a string; Long.parseLong below throws
            // NumberFormatException if it is not numeric.
            Result<String> ruleResult = ruleChainFeign.generate(dataApiVo);
            log.info("自动创建逻辑API，新建逻辑结果 ruleResult:{}", ruleResult.getMessage());
            if (ruleResult.isEmpty()) {
                continue;
            }
            // 更新logic api
            Long chainId = Long.parseLong(ruleResult.getData());
            // Stores the chain id as the API's ruleId, so the parameter step and publishing below
            // work on an API that is already linked.
            updateChainApi(apiId, chainId, null);
            // 逻辑API参数
            RuleApiInputParameterVo ruleApiInputParameter = new RuleApiInputParameterVo();
            ruleApiInputParameter.setApiId(apiId);
            ruleApiInputParameter.setChainId(chainId);
            ruleApiInputParameter.setRuleFlag(Integer.valueOf(entry.getValue()[2]));
            // 自动创建逻辑API参数
            Result result = ruleChainFeign.ruleParameterAutomation(ruleApiInputParameter);
            log.info("自动创建逻辑API，初始逻辑API参数 result:{}", result.getMessage());

            // 发布逻辑API（/模型名/项目编码/rf或detail/system），路由已存在时在模型名后加序号重试
            for (int i = 0; i < 100; i++) {
                String outUriPattern = "/%s/%s/%s/system";
                String outApiUrii = String.format(outUriPattern, i == 0 ? modelName : modelName + i, projectVo.getProjectCode(), entry.getValue()[4]);
                ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
                apiEngineApisVo.setId(apiId);
                apiEngineApisVo.setOutApiUri(outApiUrii);
                log.info("自动创建逻辑API，发布API apiId:{} , outApiUrii:{}",apiId , outApiUrii);
                Result<String> stringResult = apiManagementService.issueRequest(apiEngineApisVo);
                if (stringResult.isNotEmpty()) {
                    log.info("自动创建逻辑API，发布API stringResult:{}", stringResult.getMessage());
                    break;
                }
                // Only the existing-route error code leads to another attempt; any other failure
                // is logged and ends the loop.
                if (ErrorCodeEnum.EXIST_ROUTE.getCode().equals(stringResult.getRetCode())) {
                    continue;
                }
                log.info("自动创建逻辑API，发布API失败 stringResult:{}", stringResult.getMessage());
                break;
            }
        }
    }

	@Override
	public void deleteModelChainAPi(ModelData modelData) {
        // 通过模型id查询模型信息
        String modelId = modelData.getModelId();
        Result<DataModelVo> dataModelVoResult = dataModelFeign.detail(modelId);
        log.info("删除模型逻辑API，数据模型查询 dataModelVoResult:{}", dataModelVoResult.getMessage());
        if (dataModelVoResult.isEmpty()) {
            return;
        }
        // 通过项目id查询项目信息
        Result<ProjectVo> projectVoResult = projectClient.selectProjectByPrimaryKey(modelData.getProjectId());
        log.info("删除模型逻辑API，项目查询 projectVoResult:{}", projectVoResult.getMessage());
        if (projectVoResult.isEmpty()) {
            return;
        }
        DataModelVo dataModelVo = dataModelVoResult.getData();
        ProjectVo projectVo = projectVoResult.getData();
        // 遍历
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            // 获取模型下，逻辑API
            ApiEngineInformation paramter = new ApiEngineInformation();
            paramter.setProjectId(projectVo.getId());
            paramter.setModelId(dataModelVo.getId());
            String modelName = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, dataModelVo.getModelName());
            paramter.setApiNameKey(modelName + entry.getKey());
            // Looks up the API by project id, model id and the same name key that
            // createModelChainAPi uses.
            List<ApiEngineInformation> apiEngineInformationList = apiEngineApisMapperCommon.query(paramter);
            log.info("删除模型逻辑API，API查询 apiEngineInformationList:{}", apiEngineInformationList);
            if (CollectionUtils.isEmpty(apiEngineInformationList)) {
                continue;
            }
            // Only the first match is taken offline and deleted; any further matches are left as
            // they are.
            ApiEngineInformation apiEngineInformation = apiEngineInformationList.get(0);
            // api下线
            ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
            apiEngineApisVo.setId(apiEngineInformation.getId());
            // The three steps (API offline, rule chain offline, delete) each only log their
            // Result, so each step runs even when the one before it failed.
            Result<String> stringResult = apiManagementService.downlineRequest(apiEngineApisVo);
            log.info("删除模型逻辑API，API下线 stringResult:{}", stringResult.getMessage());
            // 逻辑下线
            RuleChainVo vo = new RuleChainVo();
            vo.setId(apiEngineInformation.getRuleId());
            Result<Integer> offline = ruleChainFeign.offline(vo);
            log.info("删除模型逻辑API，逻辑下线 offlineResult:{}", offline.getMessage());
            // 删除api
            ApiEngineApisVo deleteApisVo = new ApiEngineApisVo();
            deleteApisVo.setIds(Arrays.asList(apiEngineInformation.getId().toString()));
            Result<List<String>> listResult = apiManagementService.deleteRequest(deleteApisVo);
            log.info("删除模型逻辑API，API删除 listResult:{}", listResult.getMessage());
        }
    }

    @Override
    public void updateModelChainAPi(ModelData modelData) {
        // Delete runs first, so the name-key lookup in deleteModelChainAPi cannot pick up the APIs
        // that are about to be created.
        deleteModelChainAPi(modelData);
        createModelChainAPi(modelData);
    }

    /**
     * 加解密配置
     * @param encryption 加解密类型（SM4加密、SM2加密）
     * @param cancel 为"0"时取消加密
     */
    @Override
    public Result<String> configuraEncryption(String apiId, String encryption, String cancel) {
        // Long.valueOf throws NumberFormatException when apiId is not numeric.
        ApiEngineApisVo apisVo = apiEngineApisMapperCommon.selectByPrimaryKey(Long.valueOf(apiId));
        if (null == apisVo) {
            return Result.error("api不存在！");
        }
        String requestMethod = apisVo.getRequestMethod();
        // Only POST and PUT APIs accept encryption; in the operation table these are the 编辑API and
        // 新增API entries.
        if (!"POST".equals(requestMethod) && !"PUT".equals(requestMethod)) {
            return Result.error("该请求方式不支持加密！");
        }
        // The type must be exactly "SM2" or "SM4", compared case-sensitively. Cancelling with
        // cancel "0" still needs a valid type, and it stores an empty flag instead of the type.
        if (!StringUtils.isBlank(encryption) && ("SM2".equals(encryption) ||
                "SM4".equals(encryption))) {
            ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
            apiEngineInformation.setId(apisVo.getId());
            apiEngineInformation.setEncryFlag(encryption);
            if (StringUtils.isNotBlank(cancel) && "0".equals(cancel)) {
                apiEngineInformation.setEncryFlag("");
            }
            apiEngineApisMapperCommon.updateById(apiEngineInformation);
            // 清除redis和缓存
            apiManagementService.cleanRedis(apiId, apisVo.getApiUri());
            apiManagementService.clearCache(apiId);
        } else {
            return Result.error("加密类型不正确！");
        }
        return Result.success();
    }

    /**
     * 更新logicapi
     */
    public Result<String> updateChainApi(Long id, Long chainId, LoginUser loginUser) {
        // Sets only the id and ruleId, so updateByapi receives the chain link on an otherwise
        // empty object.
        ApiAddDataSourceVo vo = new ApiAddDataSourceVo();
        vo.setId(id);
        vo.setRuleId(chainId);
        log.info("自动创建逻辑API，更新API结果 vo:{}", vo);
        apiEngineApisMapperCommon.updateByapi(vo);
        // The row is read back after the update so that its apiUri can be passed to cleanRedis.
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(vo.getId());
        ((IApiManagementServiceImpl) apiManagementService).cleanRedis(vo.getId().toString(), api.getApiUri());
        ((IApiManagementServiceImpl) apiManagementService).clearCache(vo.getId().toString());
        // The cast needs the injected service to be an IApiManagementServiceImpl, or a
        // ClassCastException is thrown.
        return Result.success(vo.getId().toString());
    }

    /**
     * 新建logic api
     *
     * @return 新建API的id，失败时为null
     */
    public Long addChainApi(ApiAddDataSourceVo apiAddDataSource, ProjectVo projectVo) {
        // 项目应用查询
        ServerSubApp vo = new ServerSubApp();
        // Looks up the project's sub-apps first; the API needs a front sub-app code before it can
        // be added.
        vo.setProjectId(projectVo.getId());
        Result<PageInfo<ServerSubAppVo>> pageInfoResult = projectClient.pageServerSubApp(vo);
        log.info("自动创建逻辑API，项目应用查询 pageInfoResult:{}", pageInfoResult.getMessage());
        // Returns null when the Result is empty or the page has no sub-apps; createModelChainAPi
        // then skips this entry.
        if (pageInfoResult.isEmpty() || CollectionUtils.isEmpty(pageInfoResult.getData().getList())) {
            return null;
        }
        // Uses the first sub-app of the project's page as the front app.
        apiAddDataSource.setFrontSubAppCode(pageInfoResult.getData().getList().get(0).getServerSubAppCode());
        apiAddDataSource.setProjectId(projectVo.getId());
        apiAddDataSource.setProjectCode(projectVo.getProjectCode());
        // Operation type 7 and API type 0 are fixed for every API created here.
        apiAddDataSource.setOperationType(7);
        // 设置数据源类型
        apiAddDataSource.setApiType((byte) 0);
        // 设置分组
        Long groupId = apabilitylayerService.groupIdMsg(projectVo.getId(), null, "1");
        apiAddDataSource.setGroupId(groupId);

        Result<String> stringResult = apiManagementService.addChainApi(apiAddDataSource);
        log.info("自动创建逻辑API，新建{}-API结果 apiResult:{}", apiAddDataSource.getRequestMethod(), stringResult.getMessage());
        // On success the Result data is the new API id as text; it is parsed to a Long for the
        // caller.
        if (stringResult.isNotEmpty()) {
            return Long.parseLong(stringResult.getData());
        }
        return null;
    }
}
