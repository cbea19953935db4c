/*
 * Manages engine APIs through their lifecycle: paged listing and reference counts, creating
 * data-model, logic-chain and scanned APIs, updating them with their parameter rows, publishing
 * them as gateway routes, taking them offline and deleting them. Publishing validates the outward
 * URI, asks StatusManager for the target status, rejects a path another API already routes, then
 * updates the API row and inserts a route row whose filter and target depend on apiType. Most
 * mutating methods end by calling cleanRedis for the id and internal-URI keys and clearCache for
 * the per-API debug keys. selectAppUrl chains addListRequest, updateByPrimary, downlineRequest and
 * issueScanRequest for a scanned app. Parameters form a tree linked by parentId, loaded
 * recursively and rendered by packBody into a sample JSON body.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.fenrolor.adsp.ability.apiengine.analyze.IAnaiyzeService;
import com.fenrolor.adsp.ability.apiengine.dto.ApiInfoDTO;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.ApiGroupId;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.ability.apiengine.enums.ApiTypeEnum;
import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fenrolor.adsp.ability.apiengine.enums.ParameterDefaultMappingEnum;
import com.fenrolor.adsp.ability.apiengine.enums.ParameterEnum;
import com.fenrolor.adsp.ability.apiengine.enums.ParameterFieldTypeEnum;
import com.fenrolor.adsp.ability.apiengine.enums.ParameterTypeEnum;
import com.fenrolor.adsp.ability.apiengine.enums.StatusManager;
import com.fenrolor.adsp.ability.apiengine.feign.DataModelFeign;
import com.fenrolor.adsp.ability.apiengine.feign.RuleChainFeign;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineParameterMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiGroupIdMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.ability.apiengine.util.CameToUndineUtils;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.constants.apiengine.OperationTypeMappingMethod;
import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.common.utils.EscapeUtil;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.abilityrule.DataApiVo;
import com.fenrolor.adsp.common.vo.abilityrule.InvocatExampleRespVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleApiInputParameterVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleChainVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;
import com.fenrolor.adsp.common.vo.project.ServerSubAppVo;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;
import com.fenrolor.common.util.StringUtil;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.custom.api.feign.project.ProjectClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.CaseUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Service
@Slf4j
@RefreshScope
public class IApiManagementServiceImpl implements IApiManagementService {
    /**
     * The bean name is built from the mybatis.dialect property, so the dialect-specific mapper
     * implementation is injected; the other mappers here are wired the same way.
     */
    @Resource(name = "${mybatis.dialect}ApiEngineApisMapper")
    ApiEngineApisMapperCommon apiEngineApisMapperCommon;
    @Autowired
    IAnaiyzeService iAnaiyzeService;
    @Autowired
    RedisTool redisTool;
    @Resource
    DataModelFeign dataModelFeign;
    @Resource(name = "${mybatis.dialect}ApiEngineParameterMapper")
    ApiEngineParameterMapperCommon apiEngineParameterMapperCommon;
    @Resource(name = "${mybatis.dialect}ApiEngineGatewayConfigMapper")
    private ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon;
    @Autowired
    private RuleChainFeign ruleChainFeign;
    @Resource
    private ProjectClient projectClient;
    @Resource(name = "${mybatis.dialect}ApiGroupIdMapper")
    ApiGroupIdMapperCommon apiGroupIdMapperCommon;

    @Value("${portal.serviceName}")
    private String portServiceName;
    @Value("${portal.serviceNameThird}")
    private String portServiceNameThird;
    @Value("${portal.contextPath}")
    private String portContextPath;

    @Value("${portal.contextPathThird}")
    private String portContextPathThird;

    /**
     * 发布地址长度最小级数，可配，默认2级
     */
    @Value("${api.outUri.minLevel:2}")
    private Integer minLevel = 2;

    /**
     * 发布地址长度最大级数，可配，默认20级
     */
    @Value("${api.outUri.maxLevel:20}")
    private Integer maxLevel = 20;

    /**
     * api缓存时间
     */
    private Long expireTime = 172800L;

    /**
     * parentId value that marks a top-level body parameter; packBody treats such a node as the
     * root Object or List for non-custom APIs, and getApiInfoForOnlineTest uses it as the parent
     * filter for every apiType except custom APIs, which pass null.
     */
    private final Long TOP_PARAMETER_PARENT_ID = 0L;

    /**
     * api列表查询
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    public Result<PageInfo<ApiEngineApisVo>> pageRequest(ApiEngineApisVo apiEngineApisVo) {
        // 1、model.apiName
        apiEngineApisVo.setApiUri(EscapeUtil.likeEscape(apiEngineApisVo.getApiUri()));
        // Name, URI, app code and authentication code become LIKE patterns in the query, so
        // EscapeUtil.likeEscape is applied to each of them before use.
        apiEngineApisVo.setApiName(EscapeUtil.likeEscape(apiEngineApisVo.getApiName()));
        apiEngineApisVo.setFrontSubAppCode(EscapeUtil.likeEscape(apiEngineApisVo.getFrontSubAppCode()));
        apiEngineApisVo.setStatus(apiEngineApisVo.getStatus());
        apiEngineApisVo.setAuthenticationCode(EscapeUtil.likeEscape(apiEngineApisVo.getAuthenticationCode()));

        // The copy converts the string ids list to longs, so every id must be numeric or this step
        // throws.
        ApiEngineInformation apiEngineInformation = voToInformation(apiEngineApisVo);
        // 2、分页
        Utils.checkPage(apiEngineApisVo.getPageNum(), apiEngineApisVo.getPageSize());
        // 判定是否是第三方，不做过滤值
        if (StringUtils.isNotBlank(apiEngineInformation.getSystemId()) && Objects.nonNull(apiEngineInformation.getApiType())
                && ApiTypeEnum.ThirdApi.getCode().equals(apiEngineInformation.getApiType())) {
            // For a third-party API list tied to a systemId the project filter is dropped, so the
            // query is not limited to the caller's project.
            apiEngineInformation.setProjectId(null);
        }
        // Stays empty and unset on the query unless a server name is given; when given, it
        // collects every matching app code and becomes the app filter.
        List<String> frontSubAppCodes = new ArrayList<>();

        // The server name is resolved through the project service as a fuzzy match on app name
        // within the project, turning one name into zero or more app codes.
        if (!StringUtils.isEmpty(apiEngineApisVo.getServerName())) {
            ServerSubApp vo = new ServerSubApp();
            vo.setServerSubAppName(apiEngineApisVo.getServerName());
            vo.setProjectId(apiEngineInformation.getProjectId());
            // 根据微应用的名称模糊查询编码
            Result<PageInfo<ServerSubAppVo>> pageInfoResult = projectClient.pageServerSubApp(vo);
            // If the name lookup returns nothing, an empty page is returned at once instead of
            // running the API query without the app filter.
            if (!pageInfoResult.isNotEmpty()) {
                return Result.success(new PageInfo<ApiEngineApisVo>());
            }
            for (ServerSubAppVo serverSubAppVo : pageInfoResult.getData().getList()) {
                frontSubAppCodes.add(serverSubAppVo.getServerSubAppCode());
                apiEngineInformation.setFrontSubAppCodes(frontSubAppCodes);
            }
        }

        // 根据条件查询api
        List<ApiEngineInformation> lists = apiEngineApisMapperCommon.query(apiEngineInformation);

        // Clears PageHelper's thread-local page setting so it cannot apply to any later query made
        // on this thread.
        PageHelper.clearPage();
        // PageInfo is built from the mapper's list so the total and page counts come from that
        // list; only its items are converted below.
        PageInfo<ApiEngineInformation> apiEngineApisVoPageInfo = new PageInfo<>(lists);
        List<ApiEngineApisVo> list = new ArrayList<>();
        lists.forEach(data -> {
            // 转换api信息对象
            ApiEngineApisVo apiEngine = informationToVo(data);
            apiEngine.setSetstate(apiEngineApisVo.getSetstate());
            // 导入的给加上【导入】名称
            if (apiEngine.getApiUse() != null && apiEngine.getApiUse() == 1l) {
                // apiUse 1 marks an imported API, so its display name gets the import prefix; the
                // stored name is left unchanged.
                apiEngine.setApiName("【导入】" + apiEngine.getApiName());
            }
            list.add(apiEngine);
        });

        PageInfo<ApiEngineApisVo> pageInfo = new PageInfo<>();
        // Copies page number, size, total and the other paging fields but not "list", since its
        // element type differs; the converted list is set next.
        BeanUtils.copyProperties(apiEngineApisVoPageInfo, pageInfo, "list");
        pageInfo.setList(list);
        return Result.success(pageInfo);
    }

    /**
     * 统计规则哦在那些API中使用
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    public Result<Integer> ruleRefCount(ApiEngineApisVo apiEngineApisVo) {
        // Counts APIs that reference the given rule id, further narrowed by status when one is
        // given.
        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        apiEngineInformation.setRuleId(apiEngineApisVo.getRuleId());
        apiEngineInformation.setStatus(apiEngineApisVo.getStatus());
        Integer count = apiEngineApisMapperCommon.ruleRefCount(apiEngineInformation);
        return Result.success(count);
    }

    @Override
    public Result<Integer> appRefCount(ApiEngineApisVo apiEngineApisVo) {
        // A blank app code is refused with an error result before any query runs.
        if (StringUtils.isEmpty(apiEngineApisVo.getFrontSubAppCode())) {
            return Result.error("应用Ccode为空！");
        }

        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        apiEngineInformation.setFrontSubAppCode(apiEngineApisVo.getFrontSubAppCode());
        apiEngineInformation.setStatus(apiEngineApisVo.getStatus());

        // Number of APIs, filtered by status if given, whose front app code equals the given code.
        Integer count = apiEngineApisMapperCommon.appRefCount(apiEngineInformation);
        // When an app has no APIs left, its apiType 1 APIs (matched by subAppCode) are taken
        // offline and deleted one by one, here directly, as deleteRequest refuses apiType 1.
        if (count < 1) {
            // 应用没有api了，那么自编码里面的也需要删除掉
            apiEngineInformation.setApiType((byte) 1);
            // The same query object is reused, with the code moved from the front-app filter to
            // the subAppCode filter and apiType set to 1.
            apiEngineInformation.setSubAppCode(apiEngineInformation.getFrontSubAppCode());
            apiEngineInformation.setFrontSubAppCode(null);
            List<ApiEngineInformation> list = apiEngineApisMapperCommon.query(apiEngineInformation);
            if (CollectionUtils.isNotEmpty(list)) {
                for (ApiEngineInformation data : list) {
                    ApiEngineApisVo api = new ApiEngineApisVo();
                    List<String> ids = new ArrayList<>();
                    ids.add(data.getId().toString());
                    api.setId(data.getId());
                    api.setIds(ids);
                    // Each API is taken offline first so its route is downlined and caches are
                    // cleared; the result of downlineRequest is not checked, so the delete below
                    // runs even when the status did not allow going offline.
                    this.downlineRequest(api);
                    // Marks the row with the LESS status code; this path handles apiType 1 APIs,
                    // which deleteRequest rejects.
                    apiEngineApisMapperCommon.deleteRequestAlone(data.getId(), StatusManager.Status.LESS.getCode());
                }
            }
        }
        return Result.success(count);
    }

    /**
     * api列表各种删除按钮
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    public Result<List<String>> deleteRequest(ApiEngineApisVo apiEngineApisVo) {
        // 1、判断参数
        if (CollectionUtils.isEmpty(apiEngineApisVo.getIds())) {
            // An empty or null id list is rejected with an error result and nothing changes.
            return Result.error(ErrorCodeEnum.API_ENGINE_DEL.getMsg());
        }
        // 2、结果状态集合
        List<String> apiResult = new ArrayList<>();

        // Ids are handled one at a time without a transaction on this method: an exception on one
        // id stops the loop, and the earlier ids stay deleted.
        apiEngineApisVo.getIds().forEach(data -> {
            // 3、查询出api信息
            ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(Long.valueOf(data));
            // 4、比对状态
            StatusManager.Status statusEnum = StatusManager.StatusManagerEnum.getGoStatus(StatusManager.HandleType.DELETE, api.getStatus());
            // 4、判定是否可以删除
            if (statusEnum == null) {
                // A null target status from StatusManager for DELETE means the current status
                // cannot be deleted; status 4, which is the published state, gets its own message.
                log.error("API删除：apiId:{}--无删除条件", data);
                // Because status is compared with ==, this check relies on the getter's type;
                // either way, a published API throws instead of being deleted.
                if (api.getStatus() == 4) {
                    throw new RuntimeException("API删除：发布状态API无法删除");
                } else {
                    throw new RuntimeException("API删除：apiName:" + api.getApiName() + "--无删除条件");
                }
            }
            // Checked after the status check, so an apiType 1 API whose status blocks deletion
            // reports the status message instead.
            if (api.getApiType() == 1) {
                throw new RuntimeException("API删除：自编码API无法删除");
            }
            // 5、设置状态
            Byte status = statusEnum.getCode();
            // 6、删除api
            apiEngineApisMapperCommon.deleteRequestAlone(Long.valueOf(data), status);
            // 操作类型是逻辑API，并且关联了逻辑，则删除逻辑
            if (api.getOperationType() == OperationTypeMappingMethod.RULE_CHAIN_API.getOperationType() && api.getRuleId() != null) {
                // Only logic-chain APIs with a linked rule reach here; the remote delete result is
                // not checked.
                RuleChainVo vo = new RuleChainVo();
                vo.setId(api.getRuleId());
                // 调用逻辑接口删除逻辑
                ruleChainFeign.delete(vo);
            }

            // 删除信息（redis缓存数据）
            String redisKey = "adx:data:".concat("apis").concat(":").concat(data);
            // Drops both cache entries keyed under "adx:data:apis:" by id and by internal URI, the
            // same two keys cleanRedis removes.
            redisTool.delete(redisKey);
            String redisKeys = "adx:data:".concat("apis").concat(":").concat(api.getApiUri());
            redisTool.delete(redisKeys);
            // 清除缓存
            clearCache(data);
            // 数据返回
            apiResult.add(data);

        });

        return Result.success(apiResult);
    }

    /**
     * api列表发布按钮
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    @Transactional
    public Result<String> issueRequest(ApiEngineApisVo apiEngineApisVo) {
        // 1、转换参数
        ApiEngineInformation apiEngineInformation = voToInformation(apiEngineApisVo);
        // 校验outApiUri
        Result result = validateURI(apiEngineInformation.getOutApiUri());
        // validateURI is called on the raw value, and only a result whose retCode is "00002" stops
        // publishing.
        if ("00002".equals(result.getRetCode())) {
            return result;
        }
        // validateURI prefixed the slash on its own local copy only, so it is added again here to
        // the stored value; "orders/list" is stored as "/orders/list".
        String outApiUri = apiEngineInformation.getOutApiUri();
        // Every route predicate built below depends on this leading slash.
        if (!outApiUri.startsWith("/")) {
            apiEngineInformation.setOutApiUri("/".concat(outApiUri));
        }
        // 2、获取api数据
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(apiEngineInformation.getId());
        // 3、状态流转
        StatusManager.Status statusEnum = StatusManager.StatusManagerEnum.getGoStatus(StatusManager.HandleType.PUBLISH, api.getStatus());
        // 4、准备发布状态
        if (Objects.isNull(statusEnum)) {
            // A null target status for PUBLISH means the API's current status cannot be published.
            return Result.error(ErrorCodeEnum.API_ENGINE_ISSSUE.getMsg());
        }
        // 逻辑API必须关联逻辑
        if (api.getOperationType() == OperationTypeMappingMethod.RULE_CHAIN_API.getOperationType() && api.getRuleId() == null) {
            // A logic-chain API can only be published after a rule has been linked to it.
            return Result.error("逻辑API没有关联逻辑！");
        }
        // 5、设置发布状态
        Byte status = statusEnum.getCode();

        // 根据发布地址查询出api
        String predicate = String.format("Path=%s", apiEngineInformation.getOutApiUri());
        // The clash check below matches gateway rows by the exact predicate string, for example
        // "Path=/orders/list".
        Long apiId = apiEngineApisVo.getId();
        // Rows already holding this predicate are loaded, and their API ids, minus this API's own
        // id, are checked against the request method.
        ApiEngineGatewayConfig queryConfig = new ApiEngineGatewayConfig();
        queryConfig.setRoutePredicates(predicate);
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryConfig);
        if (CollectionUtils.isNotEmpty(existConfigs)) {
            // 判断发布地址是否被其他人使用
            List<Long> apiIds = existConfigs.stream()
                    .map(x -> x.getApiId())
                    .filter(x -> !apiEngineApisVo.getId().equals(x))
                    .collect(Collectors.toList());
            // The other APIs on the path are narrowed to the same request method, so GET and POST
            // APIs can share one outward path.
            ApiEngineInformation query = new ApiEngineInformation();
            query.setIds(apiIds);

            query.setRequestMethod(api.getRequestMethod());
            // The candidate API ids and this API's request method are the only filters set on this
            // query.
            List<ApiEngineInformation> apiList = apiEngineApisMapperCommon.query(query);

            if (CollectionUtils.isNotEmpty(apiList)) {
                // Any remaining API other than this one means the same path and method are already
                // taken, and the route error is returned before anything is written.
                if (apiList.stream()
                        .map(x -> x.getId())
                        .filter(x -> !apiId.equals(x))
                        .findAny()
                        .isPresent()) {
                    // Returned as a Result built from the EXIST_ROUTE code and message, so the
                    // caller sees the route clash instead of a generic error.
                    return new Result(ErrorCodeEnum.EXIST_ROUTE.getCode(), ErrorCodeEnum.EXIST_ROUTE.getMsg());
                }
            }
        }

        // 6、状态设置
        apiEngineInformation.setStatus(status);
        // 7、发布时间
        apiEngineInformation.setIssueTime(new Date());
        // 8、修改时间
        apiEngineInformation.setUpdatedTime(new Date());

        // 如果发布，那么需要在路由表中插入数据
        ApiEngineGatewayConfig gatewayConfig = new ApiEngineGatewayConfig();
        // The route row gets a snowflake id and a random UUID as its gateway route id, so each
        // publish creates a new route entry.
        gatewayConfig.setId(SnowFlakeUtil.getDistributedId("api-engine-ability"));
        gatewayConfig.setApiId(apiId);
        // delFlag and enableFlag both start at 0 for the new row.
        gatewayConfig.setDelFlag((byte) 0);
        gatewayConfig.setEnableFlag((byte) 0);
        gatewayConfig.setCreateTime(new Date());
        gatewayConfig.setUpdateTime(new Date());
        // The route id is a fresh random UUID, independent of the API id.
        gatewayConfig.setRouteId(UUID.randomUUID().toString());
        gatewayConfig.setRoutePredicates(predicate);
        // 第三方API转发到第三方服务
        if (api.getApiType() == 2) {
            // Third-party APIs route to the configured third-party service, with path parameters
            // carried across by thirdRouteFilter's RewritePath.
            gatewayConfig.setType((byte) 2);
            // 组装routfilter
            String filter = thirdRouteFilter(apiEngineInformation.getOutApiUri(), api.getApiUri());
            // thirdRouteFilter throws if the outward and internal URIs do not use the same path
            // parameters, which stops publishing.
            gatewayConfig.setRouteFilters(filter);
            gatewayConfig.setRouteUri("lb://".concat(portServiceNameThird));

        }     // 自编码API需要转发
        else if (api.getApiType() == 1) {
            // Self-coded APIs route to their own app, using a category 1 route entry's URI when
            // one exists.
            gatewayConfig.setType((byte) 1);
            // 组装routfilter
            String filter = thirdRouteFilter(apiEngineInformation.getOutApiUri(), api.getApiUri());
            // 若路由表中存在自编码，则使用自编码的路由地址
            String routeUri = getRouteUriByAppCode(api.getFrontSubAppCode());
            // The RewritePath filter is the same as for third-party APIs; only the target differs.
            gatewayConfig.setRouteFilters(filter);
            if (StringUtils.isEmpty(routeUri)) {
                gatewayConfig.setRouteUri("lb://".concat(api.getFrontSubAppCode()));
            } else {
                gatewayConfig.setRouteUri(routeUri);
            }
        } else {
            // Every other apiType, including 0, is routed as type 0.
            gatewayConfig.setType((byte) 0);
            // The route lookup uses the API's own app code to find a registered route URI.
            String routeUri = getRouteUriByAppCode(api.getFrontSubAppCode());
            // The engine's own app code is always routed to its own service, whatever a route
            // entry says; frontSubAppCode must not be null here.
            if(api.getFrontSubAppCode().equals("api-engine-ability")){
                routeUri = "lb://api-engine-ability";
            }
            // Logs the chosen route target together with the API record.
            log.info("路由地址:{},api数据:{}",routeUri,JSON.toJSON(api));
            // No app route: the request goes through the portal service with the
            // IssueApiFilterFactory filter, which is given the context path and the internal URI.
            if (StringUtils.isEmpty(routeUri)) {
                // The filter string is built from portContextPath and the API's internal URI.
                String filter = String.format("IssueApiFilterFactory=contextPath:%s,innerApi:%s", portContextPath, api.getApiUri());
                gatewayConfig.setRouteFilters(filter);
                gatewayConfig.setRouteUri("lb://".concat(portServiceName));
            } else {
                // With an app route, a plain RewritePath maps the outward URI to the internal one;
                // unlike thirdRouteFilter, "{...}" segments are not turned into named groups here.
                String filter = String.format("RewritePath=%s,%s", apiEngineInformation.getOutApiUri(), api.getApiUri());
                gatewayConfig.setRouteFilters(filter);
                gatewayConfig.setRouteUri(routeUri);
            }
        }

        // 9、判断是否是逻辑api
        if (api.getOperationType() == OperationTypeMappingMethod.RULE_CHAIN_API.getOperationType() && api.getRuleId() != null) {
            // For a logic API the chain is released before the API row is touched.
            RuleChainVo vo = new RuleChainVo();
            vo.setId(api.getRuleId());
            // A failed release returns its own result before any database write.
            Result release = ruleChainFeign.release(vo);
            // iError() on the release result decides whether publishing goes on.
            if (release.iError()) {
                return release;
            }
        }
        // 10、修该数据
        apiEngineApisMapperCommon.updateById(apiEngineInformation);
        // 清除信息（redis缓存数据）
        cleanRedis(apiEngineInformation.getId().toString(), api.getApiUri());
        // 清除缓存
        clearCache(apiEngineApisVo.getId().toString());
        // 路由表中插入一条数据
        apiEngineGatewayConfigMapperCommon.insert(gatewayConfig);
        // The API row is updated before the route row is inserted, and both run in one
        // transaction.
        return Result.success(apiEngineInformation.getId().toString());
    }

    /**
     * Looks up a per-app route entry (category 1) by app code and returns the first match's route
     * URI, or null if the app has none.
     */
    public String getRouteUriByAppCode(String serverSubAppCode) {
        // Only the app code and category are set on the query object.
        ApiEngineGatewayConfig queryParam = new ApiEngineGatewayConfig();
        queryParam.setServerSubAppCode(serverSubAppCode);
        // Category 1 selects per-app route entries rather than per-API routes.
        queryParam.setCategory((byte) 1);
        // Every row for the app and category is loaded, but only the first is used.
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);
        if (CollectionUtils.isNotEmpty(existConfigs)) {
            // When several rows match, the first one returned by the mapper wins.
            String routeUri = existConfigs.get(0).getRouteUri();
            return routeUri;
        }
        // A null result makes callers fall back to a load-balanced name or the portal service.
        return null;
    }


    /**
     * 对象路由时，需要处理动态路由问题
     * 例如：
     * 源路由：yyy/{operationId}/tttt
     * 目标路由：xxxx/dddd/{operationId}
     * 则需要替换成：
     * 源路由：yyy/(?<operationId>.*)/tttt
     * 目标路由：xxxx/dddd/${operationId}
     *
     * @param outApiUri
     * @param apiUri
     * @return
     */
    public String thirdRouteFilter(String outApiUri, String apiUri) {
        // The fixed host only lets UriComponentsBuilder parse the paths as HTTP URLs; only the
        // path part of each parsed URI is used.
        String host = "https://127.0.0.1:8080";
        // The outward and internal URIs are parsed separately with the same host prefix.
        UriComponents outUri = UriComponentsBuilder.fromHttpUrl(host.concat(outApiUri)).build();
        // Both URIs must be valid paths for fromHttpUrl, or it throws.
        UriComponents innerUri = UriComponentsBuilder.fromHttpUrl(host.concat(apiUri)).build();

        // 校验
        List<String> collect1 = outUri.getPathSegments().stream().filter(x -> x.contains("{")).collect(Collectors.toList());
        // Segments holding "{" are compared as collections with their counts, so order may differ
        // but names must match; "/a/{id}" against "/b/{key}" throws.
        List<String> collect2 = innerUri.getPathSegments().stream().filter(x -> x.contains("{")).collect(Collectors.toList());
        // isEqualCollection compares element counts, so a parameter used twice on one side must
        // also appear twice on the other.
        if (!CollectionUtils.isEqualCollection(collect1, collect2)) {
            throw new RuntimeException("outApiUri和apiUri的路径参数不匹配");
        }

        // 正则替换
        // 路径
        String outApiUriReg = outUri.getPath().replaceAll("\\{", "(?<").replaceAll("}", ">.*)");
        // Turns the internal "{" into "${" so the gateway substitutes the named group; for example
        // "/a/{id}/b" with "/x/y/{id}" gives "RewritePath=/a/(?<id>.*)/b,/x/y/${id}".
        String innerApiReg = innerUri.getPath().replaceAll("\\{", "\\$\\{");
        // The result is a single RewritePath filter string, the outward regex first and the
        // internal template second.
        String filter = String.format("RewritePath=%s,%s", outApiUriReg, innerApiReg);

        return filter;
    }

    /**
     * 下线请求
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    @Transactional
    public Result<String> downlineRequest(ApiEngineApisVo apiEngineApisVo) {
        // 1、转换参数
        ApiEngineInformation apiEngineInformation = voToInformation(apiEngineApisVo);
        // 2、获取api数据
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(apiEngineInformation.getId());
        // 3、状态流转
        StatusManager.Status statusEnum = StatusManager.StatusManagerEnum.getGoStatus(StatusManager.HandleType.DOWNLINE, api.getStatus());
        // 4、判定是否可以下线
        if (Objects.isNull(statusEnum)) {
            // A null target status for DOWNLINE means the API's current status cannot go offline;
            // an error result is returned and nothing changes.
            return Result.error(ErrorCodeEnum.API_ENGINE_DOLINE.getMsg());
        }
        // 5、设置未发布状态
        Byte status = statusEnum.getCode();
        // 6、状态设置
        apiEngineInformation.setStatus(status);
        // 7、发布标识
        apiEngineInformation.setDeployFlag((byte) 0);
        // 8、下线时间
        apiEngineInformation.setDownlineTime(new Date());
        // 9、修改时间
        apiEngineInformation.setUpdatedTime(new Date());
        // 10、修该数据
        apiEngineApisMapperCommon.updateById(apiEngineInformation);
        // 清除信息（redis缓存数据）
        cleanRedis(apiEngineInformation.getId().toString(), api.getApiUri());
        // 缓存清除
        clearCache(apiEngineApisVo.getId().toString());

        // The API's route rows are downlined by API id after the API row and caches are updated,
        // inside the same transaction.
        apiEngineGatewayConfigMapperCommon.downLineRoute(apiEngineApisVo.getId());
        // Returns the id that was passed in, as a string.
        return Result.success(apiEngineApisVo.getId().toString());
    }

    /**
     * 新增api获取应用下所有的api，重复提醒
     *
     * @param apiAddDataSource
     * @return
     */
    @Override
    public Result<List<ApiEngineApisVo>> modelIdRequest(ApiAddDataSourceVo apiAddDataSource) {
        // Refused only when model id, app code and project id are all empty; otherwise the mapper
        // filters by whatever is given.
        if (StringUtils.isEmpty(apiAddDataSource.getModelId()) && StringUtils.isEmpty(apiAddDataSource.getFrontSubAppCode()) && StringUtils.isEmpty(apiAddDataSource.getProjectId())) {
            return Result.error(ErrorCodeEnum.API_ENGINE_TYPE.getMsg());
        }
        // Returns the APIs already under that model, app or project so the caller can warn about
        // duplicates.
        List<ApiEngineApisVo> apiEngineApisVos = apiEngineApisMapperCommon.selectModelIdRequest(apiAddDataSource.getModelId(), apiAddDataSource.getFrontSubAppCode(), apiAddDataSource.getProjectId());
        return Result.success(apiEngineApisVos);
    }

    /**
     * 逻辑设计中获取逻辑API详情
     *
     * @param apiAddDataSource
     * @return
     */
    @Override
    public Result<ApiInfoDTO> getChainAPI(ApiAddDataSourceVo apiAddDataSource) {
        // Same key that cleanRedis deletes by id, so any update that calls cleanRedis invalidates
        // this cache entry.
        String redisKey = "adx:data:".concat("apis").concat(":").concat(apiAddDataSource.getApiId());
        // The cached value is read as a JSON string; a cache miss reads the database and fills the
        // cache.
        String apiInfosStr = (String) redisTool.get(redisKey);
        // A blank value is treated as a miss, and the API is then read from the database.
        if (StringUtil.isBlank(apiInfosStr)) {
            ApiInfoDTO apiInfoDTO = new ApiInfoDTO();
            // apiId must be numeric for Long.valueOf.
            ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(Long.valueOf(apiAddDataSource.getApiId()));

            // Only APIs with a group get group name and code; a missing group or blank fields give
            // empty strings.
            if (api.getGroupId() != null) {
                ApiGroupId apiGroupId = new ApiGroupId();
                apiGroupId.setId(api.getGroupId());

                // The group row is looked up by its id alone.
                apiGroupId = apiGroupIdMapperCommon.selectOne(apiGroupId);
                // 设置组名称和组code
                api.setGroupName((apiGroupId == null || StringUtil.isEmpty(apiGroupId.getGroupName())) ? "" : apiGroupId.getGroupName());
                // Group code follows the same empty-string fallback as the group name.
                api.setGroupCode((apiGroupId == null || StringUtil.isEmpty(apiGroupId.getGroupCode())) ? "" : apiGroupId.getGroupCode());
            }

            // The DTO wraps the API record together with its group name and code.
            apiInfoDTO.setApi(api);
            if (apiInfoDTO != null) {
                // The DTO is cached as JSON for expireTime (172800) before being returned.
                redisTool.set(redisKey, JSONObject.toJSONString(apiInfoDTO), expireTime);
            } else {
                // 为空在缓存里放一个null，到时候根据这个去获取
                redisTool.set(redisKey, "null", expireTime);
            }

            // The fresh DTO is returned directly rather than re-read from the cache.
            return Result.success(apiInfoDTO);

        }
        // The literal "null" marker, and any other non-JSON content, is handled here; "null"
        // yields an empty DTO.
        if (!"null".equals(apiInfosStr)) {
            ApiInfoDTO apiInfoDTO = JSONObject.parseObject(apiInfosStr, ApiInfoDTO.class);
            return Result.success(apiInfoDTO);
        }

        // Reached only when the cached value is the "null" marker.
        return Result.success(new ApiInfoDTO());
    }


    /**
     * 更新api-ok
     *
     * @param apiEngineApisVo
     * @param userId
     * @param name
     * @return
     */
    @Override
    public Result<String> updateByPrimary(ApiAddDataSourceVo apiEngineApisVo, String userId, String name) {
        // 1、参数判定
        if (ObjectUtils.isEmpty(apiEngineApisVo)) {
            // Spring's ObjectUtils.isEmpty is true for a null plain object, so a null body is
            // rejected here.
            return Result.error(ErrorCodeEnum.API_ENGINE_UPDATE.getMsg());
        }
        // 2、修改工号
        apiEngineApisVo.setUpdatedUserId(userId);
        // 3、修改人
        apiEngineApisVo.setUpdatedBy(name);
        // 4、数据修改
        apiEngineApisMapperCommon.updateByapi(apiEngineApisVo);
        // 5、删除参数中的旧数据
        apiEngineParameterMapperCommon.updateById(apiEngineApisVo.getId());
        // 6、新增参数
        insertParams(apiEngineApisVo, apiEngineApisVo.getId());

        // The row is re-read after the update so the cache key uses the stored internal URI, which
        // the request body may not carry.
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(apiEngineApisVo.getId());

        // 清除信息（redis缓存数据）
        cleanRedis(apiEngineApisVo.getId().toString(), api.getApiUri());
        // 清除缓存
        clearCache(apiEngineApisVo.getId().toString());


        return Result.success(apiEngineApisVo.getId().toString());
    }

    /**
     * 新增api接口
     *
     * @param apiAddDataSource
     * @return
     */
    @Override
    @Transactional
    public Result<List<ApiEngineInformation>> addListRequest(List<ApiAddDataSourceVo> apiAddDataSource, String userId, String name, String projectId) {
        // 1、参数校验
        if (CollectionUtils.isEmpty(apiAddDataSource)) {
            // An empty list returns an error result with no data; selectAppUrl relies on that null
            // data when nothing is new.
            return Result.error(ErrorCodeEnum.API_ENGINE_ADD.getMsg());
        }
        // Collects one record per inserted API so callers such as selectAppUrl can publish them
        // afterwards.
        List<ApiEngineInformation> data = new ArrayList<>();
        // 2、循环进行数据添加api
        apiAddDataSource.forEach(apiAdd -> {
            // User, name and project from the caller override those values on every element before
            // conversion.
            apiAdd.setUserId(userId);
            apiAdd.setName(name);
            apiAdd.setProjectId(projectId);
            // 3、获取递增id
            Long id = SnowFlakeUtil.getDistributedId("api-engine-ability");
            // 4、转换为实体类
            ApiEngineApis apis = toApiEng(apiAdd);
            // The snowflake id is set after the bean copy in toApiEng so it replaces any id the
            // request carried.
            apis.setId(id);

            // 5、设置请求类型为了逻辑API保存逻辑参数
            apiAdd.setRequestMethod(apis.getRequestMethod());
            // 6、插入数据
            apiEngineApisMapperCommon.insertSelective(apis);


            // 7、插入参数
            insertParams(apiAdd, id);
            // The port context path and service name from the input are kept on each result
            // record, and then the inserted row's properties are copied over it; the method is
            // transactional, so a failure on any element rolls back every insert.
            ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
            apiEngineInformation.setPortContextPath(apiAdd.getPortContextPath());
            apiEngineInformation.setPortServiceName(apiAdd.getPortServiceName());
            BeanUtils.copyProperties(apis, apiEngineInformation);
            data.add(apiEngineInformation);
        });
        // 8、状态返回
        return Result.success(data);
    }

    /**
     * 按照条件查询参数
     *
     * @param api           api信息
     * @param parameterType 参数类型
     * @param position      参数位置
     * @param parentId      父id
     * @return
     */
    private List<ApiEngineParameter> getAuthenticationParameter(ApiEngineApisVo api, int parameterType, Integer position, Long parentId) {
        // Loads one level of parameters by API, parent, parameter type and position, skipping
        // deleted rows, and then fills every node's children.
        ApiEngineParameter parameter = new ApiEngineParameter();
        parameter.setApiId(api.getId());
        parameter.setParentId(parentId);
        parameter.setParameterType((byte) parameterType);
        parameter.setPosition(position);
        parameter.setDelFlag((byte) 0);
        // A null position or parent is passed through unchanged to the mapper.
        List<ApiEngineParameter> list = apiEngineParameterMapperCommon.selectByParam(parameter);

        // An empty level is returned as is, with no child queries.
        if (list.isEmpty()) {
            return list;
        }
        // 1.初始化参数子集
        initParameterChildList(list);
        // 2.返回数据
        return list;


    }

    /**
     * 初始化参数子集信息
     *
     * @param list 初始化带有子集的参数集
     */
    private void initParameterChildList(List<ApiEngineParameter> list) {
        // Depth-first: each node's children are queried with the same type and position and the
        // node's id as parent, so a tree of n nodes costs n queries, leaves included.
        for (ApiEngineParameter item : list) {
            ApiEngineParameter parameter = new ApiEngineParameter();
            parameter.setApiId(item.getApiId());
            // Children are linked by parentId equal to this node's id.
            parameter.setParentId(item.getId());
            parameter.setParameterType(item.getParameterType());
            parameter.setPosition(item.getPosition());
            parameter.setDelFlag((byte) 0);
            // The child list is stored on the node even when empty, which packBody then skips.
            List<ApiEngineParameter> childList = apiEngineParameterMapperCommon.selectByParam(parameter);
            item.setChildList(childList);
            // Only non-empty child lists are walked further.
            if (!childList.isEmpty()) {
                initParameterChildList(childList);
            }
        }
    }

    /**
     * 新增逻辑API
     *
     * @param apiAddDataSource
     * @return
     */
    @Override
    public Result<String> addChainApi(ApiAddDataSourceVo apiAddDataSource) {
        // 校验接口名称是否重复
        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        // Any non-deleted API in the same project that the apiNameKey filter matches blocks
        // creation.
        apiEngineInformation.setApiNameKey(apiAddDataSource.getApiName());
        apiEngineInformation.setProjectId(apiAddDataSource.getProjectId());
        apiEngineInformation.setDelFlag((byte) 0);
        // The name check runs before any id is drawn or any row is written.
        List<ApiEngineInformation> apiEngineInformationList = apiEngineApisMapperCommon.query(apiEngineInformation);
        // A match returns an error result and nothing is written.
        if (CollectionUtils.isNotEmpty(apiEngineInformationList)) {
            return Result.error("接口名称已存在！");
        }

        // 获取id
        Long apiId = SnowFlakeUtil.getDistributedId("api-engine-ability");
        // 创建api
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        // The new API's id is also used as the last URI segment when no model is given.
        apiEngineApis.setId(apiId);
        apiEngineApis.setApiName(apiAddDataSource.getApiName());
        apiEngineApis.setProjectId(apiAddDataSource.getProjectId());
        apiEngineApis.setFrontSubAppCode(apiAddDataSource.getFrontSubAppCode());
        apiEngineApis.setDescription(apiAddDataSource.getDescription());//描述
        apiEngineApis.setOperationType(apiAddDataSource.getOperationType().byteValue());
        apiEngineApis.setRequestMethod(apiAddDataSource.getRequestMethod());
        apiEngineApis.setDataSourceId(apiAddDataSource.getDataSourceId());
        apiEngineApis.setModelId(apiAddDataSource.getModelId());
        // New logic APIs start in status 1 and are published later through issueRequest.
        apiEngineApis.setStatus((byte) 1);
        apiEngineApis.setRuleOrigin(apiAddDataSource.getRuleOrigin()); //逻辑来源
        // apiType defaults to 0 when not given.
        apiEngineApis.setApiType(apiAddDataSource.getApiType() == null ? 0 : apiAddDataSource.getApiType().byteValue());
        apiEngineApis.setCreateTime(new Date());
        apiEngineApis.setDelFlag((byte) 0);
        apiEngineApis.setCreatedBy(apiAddDataSource.getName());
        apiEngineApis.setCreateUserId(apiAddDataSource.getUserId());
        apiEngineApis.setProjectId(apiAddDataSource.getProjectId());
        apiEngineApis.setPathParamterFlag((byte) 0);
        // The context path comes from the app's category 1 route entry, with one trailing slash
        // removed; without an entry it stays empty.
        String contextPath = "";
        // Same per-app route query as getRouteUriByAppCode, but here the context path is read
        // instead of the route URI.
        ApiEngineGatewayConfig queryParam = new ApiEngineGatewayConfig();
        queryParam.setServerSubAppCode(apiAddDataSource.getFrontSubAppCode());
        queryParam.setCategory((byte) 1);
        // The app code must match a category 1 route entry for a context path to be used.
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);

        // Only the first matching entry's context path is used.
        if (CollectionUtils.isNotEmpty(existConfigs)) {
            // contextPath must not be null on that entry, since endsWith is called on it.
            contextPath = existConfigs.get(0).getContextPath();
            // Only one trailing slash is removed, so "/svc/" becomes "/svc".
            if (contextPath.endsWith("/")) {
                contextPath = contextPath.substring(0, contextPath.length() - 1);
            }
        }
        // The internal URI is built from the context path, a prefix, the project code, the app
        // code and either the model id or the API id.
        String apiUrl;
        // With a model, the caller's prefix is used; contextPath "/svc", prefix "/p/", project
        // "prj", app "app1" and model "m1" give "/svc/p/prj/app1/m1".
        if (apiAddDataSource.getModelId() != null) {
            // The model branch does not replace a null project code, so "null" can end up in the
            // URI.
            apiUrl = contextPath + apiAddDataSource.getApiUriPrefix()
                    + apiAddDataSource.getProjectCode() + "/" + apiAddDataSource.getFrontSubAppCode() + "/" + apiAddDataSource.getModelId();
        } else {
            //不带数据模型的
            //TODO 微应用和应用的概念
            if(apiAddDataSource.getFrontSubAppCode().equals("api-engine-ability")){
                // For the engine's own app the context path is forced to "/adspapi", replacing any
                // route entry's value.
                contextPath = "/adspapi";
            }
            // A null project code becomes "apiengine"; an empty one is handled in the next
            // concatenation.
            String projectCode = (apiAddDataSource.getProjectCode() == null) ? "apiengine" : apiAddDataSource.getProjectCode();
            //应用编码
            String frontSubAppCode = apiAddDataSource.getFrontSubAppCode();
            // Without a model, for example the engine app with no project code and an operation
            // type other than 4: "/adspapi/customApi/apiengine/api-engine-ability/<apiId>".
            apiUrl = contextPath + this.urltoAdress(apiAddDataSource) + (projectCode.isEmpty()?"apiengine":projectCode) + "/" + (frontSubAppCode.isEmpty()?"api-engine-ability":frontSubAppCode) + "/" + apiId;
        }
        // Logs the final internal URI before it is stored.
        log.info("最终的api地址:{}", apiUrl);
        apiEngineApis.setApiUri(apiUrl);

        apiEngineApis.setApiUse(apiAddDataSource.getApiUse()); //API使用：0为原生态API，1为来源导入API

        //api规范 api回参
        apiEngineApis.setInDataFormat(apiAddDataSource.getInDataFormat());
        apiEngineApis.setOutDataFormat(apiAddDataSource.getOutDataFormat());

        apiEngineApis.setGroupId(apiAddDataSource.getGroupId());
        // 插入数据
        apiEngineApisMapperCommon.insertSelective(apiEngineApis);

        return Result.success(apiId.toString());
    }

    /**
     * 创建三方api
     *
     * @param apiAddDataSource
     * @return
     */
    public ApiEngineApis toThirdApiEng(ApiAddDataSourceVo apiAddDataSource) throws MalformedURLException {
        // Builds a third-party API row from the request; the caller inserts it.
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        // All matching properties are copied first, and the fields set below override them.
        BeanUtils.copyProperties(apiAddDataSource, apiEngineApis);
        // api只创建
        apiEngineApis.setOperationType(apiAddDataSource.getOperationType().byteValue());
        apiEngineApis.setStatus((byte) 1);
        apiEngineApis.setApiType(apiAddDataSource.getApiType() == null ? (byte) 0 : apiAddDataSource.getApiType().byteValue());
        // pathParamterFlag arrives as a string and must parse as an int, or this throws
        // NumberFormatException.
        apiEngineApis.setPathParamterFlag((byte) Integer.parseInt(apiAddDataSource.getPathParamterFlag()));
        apiEngineApis.setRequestMethod(apiEngineApis.getRequestMethod());
        apiEngineApis.setCreateTime(new Date());
        apiEngineApis.setDelFlag((byte) 0);
        apiEngineApis.setCreateUserId(apiAddDataSource.getUserId());
        apiEngineApis.setCreatedBy(apiAddDataSource.getName());
        apiEngineApis.setFrontSubAppCode(apiAddDataSource.getFrontSubAppCode());

        //TODO 微应用和应用
        URL url = null;
        // The third-party URI must parse as a java.net.URL; otherwise a BusinessException is
        // thrown.
        try {
            url = new URL(apiAddDataSource.getThirdApiUri());
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException("URL地址格式错误");
        }
        // An explicit internal URI wins; otherwise one is derived from the third-party URL.
        String apiUrl = apiAddDataSource.getApiUri();
        // Only an empty or null apiUri triggers the derived address.
        if (StringUtils.isEmpty(apiUrl)) {
            // 获取api地址
            apiUrl = this.getThirdUrltoAdress(apiAddDataSource);
        }
        // The chosen internal URI is stored on the row being built.
        apiEngineApis.setApiUri(apiUrl);
        apiEngineApis.setOutApiUri(apiEngineApis.getOutApiUri());
        return apiEngineApis;
    }

    /**
     * 获取第三方默认url
     *
     * @param apiAddDataSource
     * @return
     */
    private String getThirdUrltoAdress(ApiAddDataSourceVo apiAddDataSource) {
        // The third-party URL is parsed again here; an unparseable one throws the same
        // BusinessException.
        URL url = null;
        try {
            url = new URL(apiAddDataSource.getThirdApiUri());
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException("URL地址格式错误");
        }
        String apiUrl = this.thirdUrltoAdress(apiAddDataSource) + url.getFile();
        // 判断是否以/结尾，没有则拼上
        if (!apiUrl.substring(apiUrl.length() - 1).equals("/")) {
            // A slash is added unless the address already ends in one.
            apiUrl += "/";
        }
        // The API id is then appended, for example "/thirdApi/x/y/<apiId>".
        apiUrl += apiAddDataSource.getApiId();
        return apiUrl;
    }

    /**
     * Returns "/thirdApi" for every operation type.
     */
    public String thirdUrltoAdress(ApiAddDataSourceVo apiAddDataSource) {
        // The switch unboxes getOperationType(), so a null operation type throws here.
        switch (apiAddDataSource.getOperationType()) {
            default:
                return "/thirdApi";
        }
    }

    /**
     * 修改逻辑API
     *
     * @param vo
     * @param userId
     * @param name
     * @return
     */
    @Override
    public Result<String> updateChainApi(ApiAddDataSourceVo vo, String userId, String name) {

        // 1、参数判定
        if (ObjectUtils.isEmpty(vo)) {
            // A null request body returns this error result.
            return Result.error("api信息不能为空");
        }

        // 校验接口名称是否重复
        // 查询当前操作人的所属项目
        LoginUser loginUser = RequestUtils.currentUser();

        //如果api名称发生变化
        if (vo.getApiName() != null) {
            // The name check uses the logged-in user's project, not the project stored on the API.
            ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
            apiEngineInformation.setApiNameKey(vo.getApiName());
            apiEngineInformation.setProjectId(loginUser.getProjectId());
            apiEngineInformation.setDelFlag((byte) 0);
            List<ApiEngineInformation> apiEngineInformationList = apiEngineApisMapperCommon.query(apiEngineInformation);
            if (CollectionUtils.isNotEmpty(apiEngineInformationList)) {
                // The API being edited is excluded, so keeping its own name does not count as a
                // duplicate.
                Optional<ApiEngineInformation> first = apiEngineInformationList
                        .stream()
                        .filter(x -> !Objects.equals(x.getId(), vo.getId()))
                        .findFirst();

                if (first.isPresent()) {
                    return Result.error("接口名称已存在！");
                }
            }
        }
        // The stored row is read before the update; its old URI is used for cache clearing below.
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(vo.getId());
        //如果微应用发生变化
        if (api != null && StringUtils.isNotBlank(vo.getFrontSubAppCode()) && !vo.getFrontSubAppCode().equals(api.getFrontSubAppCode())) {

            // Runs only when a non-blank, different app code is given.
            String apiUri = api.getApiUri();
            // The old app code inside the URI is replaced, first match only and as a regular
            // expression; "/customApi/prj/app1/123" moving from app1 to app2 becomes
            // "/customApi/prj/app2/123".
            String apiUri1 = apiUri.replaceFirst(api.getFrontSubAppCode(), vo.getFrontSubAppCode());
            vo.setApiUri(apiUri1);
        }
        // 2、修改工号
        vo.setUpdatedUserId(userId);
        // 3、修改人
        vo.setUpdatedBy(name);
        // 4、数据修改
        apiEngineApisMapperCommon.updateByapi(vo);

        // 清除信息（redis缓存数据）
        cleanRedis(vo.getId().toString(), api.getApiUri());
        // 清除缓存
        clearCache(vo.getId().toString());

        // Returns the edited API's id as a string.
        return Result.success(vo.getId().toString());
    }

    /**
     * 老新增的逻辑API自动转换为新API（涵盖参数）
     * 更新api-ok
     *
     * @param vo
     * @param userId
     * @param name
     * @return
     */
    @Override
    public Result<String> oldApiAddChain(ApiAddDataSourceVo vo, String userId, String name) {
        // 1、参数判定
        if (ObjectUtils.isEmpty(vo) || vo.getIds() == null) {
            // A null body or a null id list returns an error result.
            return Result.error("api信息不能为空");
        }
        // Each id is converted on its own and without a transaction; skipped or failed ids do not
        // undo the ones already converted.
        for (String apiId : vo.getIds()) {
            ApiEngineApisVo apisVo = apiEngineApisMapperCommon.selectByPrimaryKey(Long.valueOf(apiId));

            if (apisVo == null) {
                log.warn("api不存在:{}", apiId);
                continue;
            }

            // 查询api关联的模型id，没有则跳过
            String modelId = apisVo.getModelId();
            // Only APIs with a model, apiType 0 and an operation type other than 7 (already a
            // logic API) are converted.
            if (modelId == null) {
                log.warn("api-modelId为空:{}", apiId);
                continue;
            }
            // Other apiTypes are logged and skipped.
            if (apisVo.getApiType() != 0) {
                log.warn("api类型不是自定义api:{}", apiId);
                continue;
            }

            // Operation type 7 marks an API that is already a logic API.
            byte op1 = 7;
            if (apisVo.getOperationType() == op1) {
                log.warn("操作类型是逻辑API:{}", apiId);
                continue;
            }

            // Project and operation type are read from the stored API for the new chain.
            String projectId = apisVo.getProjectId();
            Byte operationType = apisVo.getOperationType();
            // 创建逻辑
            DataApiVo dataApiVo = new DataApiVo();
            dataApiVo.setModelId(modelId);
            dataApiVo.setProjectId(projectId);
            dataApiVo.setOperateType(operationType.intValue());
            // The chain is generated remotely from the model, the project and the old operation
            // type.
            Result<String> generateResult = ruleChainFeign.generate(dataApiVo);
            log.info("旧自定义api-新建逻辑结果 ruleResult:{}", generateResult.getMessage());

            // An empty result skips this API with a warning.
            if (generateResult.isEmpty()) {
                log.warn("新建逻辑失败！{} {}", apiId, apisVo.getApiName());
                continue;
            }
            // The returned data must be the new chain's numeric id.
            Long chainId = Long.parseLong(generateResult.getData());
            // 保存信息到api
            ApiAddDataSourceVo updateVo = new ApiAddDataSourceVo();
            // Only id, rule id, operation type and the updater are set for the update.
            updateVo.setId(Long.valueOf(apiId));
            //设置逻辑id
            updateVo.setRuleId(chainId);
            // Switching to 7 makes the API a logic API linked to the new chain.
            updateVo.setOperationType(7);//转为逻辑API
            // 2、修改工号
            updateVo.setUpdatedUserId(userId);
            // 3、修改人
            updateVo.setUpdatedBy(name);

            // The update object is logged before it is written.
            log.info("旧自定义api-更新API结果 updateVo:{}", updateVo);
            // 4、数据修改
            apiEngineApisMapperCommon.updateByapi(updateVo);

            // 清除信息（redis缓存数据）
            cleanRedis(apiId, apisVo.getApiUri());
            // 清除缓存
            clearCache(apiId);


            //发布逻辑
            RuleChainVo ruleChainVo = new RuleChainVo();
            // The new chain is released after the API row points to it.
            ruleChainVo.setId(chainId);
            // The release result is only logged, so a failed release does not stop the conversion.
            Result release = ruleChainFeign.release(ruleChainVo);
            log.info("旧自定义api-发布新建逻辑 release:{}", release);

            //初始化逻辑参数
            RuleApiInputParameterVo ruleApiInputParameter = new RuleApiInputParameterVo();
            // Parameter setup uses the API id and the new chain id.
            ruleApiInputParameter.setApiId(Long.valueOf(apiId));
            ruleApiInputParameter.setChainId(chainId);
            // The ruleFlag passed is the old operation type read before the conversion, not 7.
            ruleApiInputParameter.setRuleFlag(apisVo.getOperationType().intValue());
            // The parameter automation result is only logged.
            Result result = ruleChainFeign.ruleParameterAutomation(ruleApiInputParameter);
            log.info("旧自定义api-初始逻辑API参数 result:{}", result.getMessage());


        }
        return Result.success();
    }


    @Override
    public List<ApiEngineInformation> listQueryApis(ApiEngineApisVo apisVo) {
        // Returns every matching API without paging, unless a page was already started on this
        // thread.
        return apiEngineApisMapperCommon.query(voToInformation(apisVo));

    }

    /**
     * 拿到所有的url地址
     *
     * @param apiDataList
     * @param userId
     * @param name
     * @param projectId
     */
    @Override
    public void selectAppUrl(List<ApiAddDataSourceVo> apiDataList, String userId, String name, String projectId) {
        // Collects ids of stored APIs that the scan no longer contains.
        List<String> ageList = new ArrayList<>();
        // Holds the added and updated APIs that are published at the end.
        List<ApiEngineInformation> dataInformation = new ArrayList<>();
        // 过滤API数据
        List<ApiAddDataSourceVo> param = apiDataList.stream().filter(data1 -> !StringUtils.isEmpty(data1.getOutApiUri())).collect(Collectors.toList());
        // Holds the distinct stored APIs whose URIs match scanned entries.
        List<ApiEngineApis> apiEngine = new ArrayList<>();
        // May hold one stored API more than once, since every matching pair is added.
        List<ApiEngineApis> apiEngineApply = new ArrayList<>();
        // 查询出老的API
        List<ApiEngineApis> apiEngineApisList = apiEngineApisMapperCommon.selectByUriAndMethod(null, apiDataList.get(0).getFrontSubAppCode(), null);
        // Stored and scanned APIs are matched by internal URI in a nested loop; the stored list is
        // loaded by the first entry's app code, so the input must be non-empty and all entries
        // belong to one app.
        param.forEach(data -> {
            apiEngineApisList.forEach(data1 -> {
                if (data.getApiUri().equals(data1.getApiUri())) {
                    apiEngineApply.add(data1);
                }
            });
        });
        // 数据去重
        if (CollectionUtils.isNotEmpty(apiEngineApply)) {
            // LinkedHashSet keeps first-seen order while dropping entries that are equal.
            Set<ApiEngineApis> set = new LinkedHashSet<>(apiEngineApply);
            apiEngine = new ArrayList<>(set);
            apiEngine.forEach(y -> {
                //状态为发布的将他变为未发布
                if (y.getStatus() == 4) {
                    // Status 4 marks published APIs, which are taken offline so their routes are
                    // downlined before they are published again below.
                    ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
                    apiEngineApisVo.setId(y.getId());
                    // The offline result is not checked here.
                    this.downlineRequest(apiEngineApisVo);
                }
            });
        }
        // New scanned APIs go to the add list, matched ones to the update list.
        List<ApiAddDataSourceVo> addApiDataList = new ArrayList<>();
        List<ApiAddDataSourceVo> updateApiDataList = new ArrayList<>();


        // Old and new APIs with an outward URI are paired by URI: a new API whose URI is stored
        // takes the stored id and is updated, any other is inserted; stored self-coded APIs the
        // scan no longer holds are marked with status 2.
        Map<String, Long> storedIds = apiEngine.stream().collect(Collectors.toMap(ApiEngineApis::getApiUri, ApiEngineApis::getId, (a, b) -> a));
        // Only scanned entries with an outward URI are sorted into add and update.
        for (ApiAddDataSourceVo data : param) {
            if (storedIds.containsKey(data.getApiUri())) {
                data.setId(storedIds.get(data.getApiUri()));
                updateApiDataList.add(data);
            } else {
                addApiDataList.add(data);
            }
        }
        // All scanned URIs are used here, including entries without an outward URI, so those
        // stored APIs are not treated as stale.
        Set<String> scannedUris = apiDataList.stream().map(ApiAddDataSourceVo::getApiUri).collect(Collectors.toSet());
        // Only stale stored APIs with apiType 1 are marked; other apiTypes are left alone.
        apiEngineApisList.stream().filter(api -> Byte.valueOf((byte) 1).equals(api.getApiType()) && !scannedUris.contains(api.getApiUri()))
                .forEach(api -> ageList.add(api.getId().toString()));
        // 清除老的API(先判断是否有数据再进行删除)
        ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
        // The id list set on the VO is not used by the bulk delete below.
        apiEngineApisVo.setIds(ageList);
        // The bulk delete runs only when at least one stale id was found.
        if (CollectionUtils.isNotEmpty(ageList)) {
            List<Long> ageLists = new ArrayList<>();
            for (String data : ageList) {
                ageLists.add(Long.valueOf(data));
            }
            // Stale APIs are marked with status 2 in one call.
            apiEngineApisMapperCommon.deleteRequest(ageLists, (byte) 2);
        }
        // 添加新的API
        Result<List<ApiEngineInformation>> listResult = this.addListRequest(addApiDataList, userId, name, projectId);
        // addListRequest returns null data when the add list is empty, which is turned into an
        // empty list here.
        dataInformation.addAll(listResult.getData() == null ? new ArrayList<>() : listResult.getData());
        // 更新老的API

        if (CollectionUtils.isNotEmpty(updateApiDataList)) {
            // Each matched API is updated and then queued for publishing.
            updateApiDataList.forEach(data -> {
                ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
                // The copy is taken before the outward URI is cleared, so the record to publish
                // keeps it while the update is sent without it.
                BeanUtils.copyProperties(data, apiEngineInformation);
                // The outward URI is cleared on the request object before the update is sent.
                data.setOutApiUri(null);
                // updateByPrimary replaces the API's parameters and clears its caches.
                updateByPrimary(data, userId, name);
                apiEngineInformation.setPortContextPath(data.getPortContextPath());
                apiEngineInformation.setPortServiceName(data.getPortServiceName());
                apiEngineInformation.setId(data.getId());
                dataInformation.add(apiEngineInformation);
            });
        }
        // Every added or updated API is published through issueScanRequest; its result, including
        // a route clash, is ignored.
        dataInformation.forEach(x -> {
            ApiEngineApisVo api = new ApiEngineApisVo();
            api.setId(x.getId());
            api.setPortContextPath(x.getPortContextPath());
            api.setPortServiceName(x.getPortServiceName());
            api.setOutApiUri(x.getOutApiUri());
            api.setApiUri(x.getApiUri());
            api.setFrontSubAppCode(x.getFrontSubAppCode());
            // 调用自动发布接口
            this.issueScanRequest(api);
        });

    }

    @Override
    public ApiOnlineTestInfoVo getApiInfoForOnlineTest(String apiId) {
        // The current user is needed because the debug cache is per user.
        LoginUser loginUser = RequestUtils.currentUser();
        // The key is "adx:data:apis:debug:<apiId>:<userId>", which clearCache's pattern
        // "adx:data:apis:debug:<apiId>*" matches for every user.
        String redisKey = "adx:data:".concat("apis").concat(":").concat("debug:")
                .concat(apiId)
                .concat(":")
                .concat(loginUser.getUserId());
        // This method only reads the hash; when it is empty the test info is rebuilt from the
        // database.
        Map<Object, Object> hmget = redisTool.hmget(redisKey);
        // The VO is filled field by field below when the cache is empty.
        ApiOnlineTestInfoVo apiOnlineTestInfoVo = new ApiOnlineTestInfoVo();
        // A cached hash is turned into the VO through a JSON round trip.
        if (MapUtils.isNotEmpty(hmget)) {
            ApiOnlineTestInfoVo cacheRes = JSON.parseObject(JSON.toJSONString(hmget), ApiOnlineTestInfoVo.class);
            log.info("{}-返回缓存结果:{},时间-{}", apiId, cacheRes, new Date());
            return cacheRes;
        }
        // 1.获取内部地址
        ApiEngineApisVo apiEngineApisVo = apiEngineApisMapperCommon.selectByPrimaryKey(Long.valueOf(apiId));
        // An unknown API id throws instead of returning an empty VO.
        if (null == apiEngineApisVo) {
            throw new RuntimeException("未查得");
        }
        // The internal URI becomes the test's in-URL.
        String inUrl = apiEngineApisVo.getApiUri();

        // 2.获取外部地址
        ApiEngineGatewayConfig apiEngineGatewayConfigVo = apiEngineGatewayConfigMapperCommon.selectByApiId(Long.valueOf(apiId), (byte) 0);
        // The outward URL is the route predicate with "Path=" removed, or null when no such route
        // row exists.
        String outUrl = null == apiEngineGatewayConfigVo ? null : apiEngineGatewayConfigVo.getRoutePredicates().replace("Path=","");

        // 3.组装返回
        Byte apiType = apiEngineApisVo.getApiType();
        // The request method decides below whether a body is sent.
        String requestMethod = apiEngineApisVo.getRequestMethod();
        apiOnlineTestInfoVo.setApiId(Long.valueOf(apiId));
        apiOnlineTestInfoVo.setInUrl(inUrl);
        apiOnlineTestInfoVo.setOutUrl(outUrl);
        apiOnlineTestInfoVo.setApiType(apiType);
        apiOnlineTestInfoVo.setRequestMethod(requestMethod);

        // api使用、api请求参数格式、api回参格式
        apiOnlineTestInfoVo.setApiUse(apiEngineApisVo.getApiUse());
        apiOnlineTestInfoVo.setInDataFormat(apiEngineApisVo.getInDataFormat());//api请求参数格式 0、xml  1、json
        apiOnlineTestInfoVo.setOutDataFormat(apiEngineApisVo.getOutDataFormat());//api回参格式  0、xml  1、json

        // URL and header parameters are collected from the API's own parameter rows.
        Map<String, String> inUrlParameter = new HashMap<>();
        Map<String, String> inHeaderParameter = new HashMap<>();
        // All parameter rows of the API are loaded, any position and parent.
        List<ApiEngineParameter> apiEngineParameters = apiEngineParameterMapperCommon.selectByApiIdAndPositionAndParentId(Long.parseLong(apiId), null, null);
        // Only URL and header positions are kept; a blank value becomes the default text for the
        // field type.
        for (ApiEngineParameter apiEngineParameter : apiEngineParameters) {
            Integer position = apiEngineParameter.getPosition();
            String key = apiEngineParameter.getKeyName();
            String fieldType = apiEngineParameter.getFieldType();
            String fieldValue = apiEngineParameter.getFieldValue();
            // Blank values fall back to ParameterFieldTypeEnum's value for the field type.
            if (StringUtils.isBlank(fieldValue)) {
                fieldValue = ParameterFieldTypeEnum.getFieldTypeVal(fieldType);
            }
            // A URL parameter is kept and the header check is skipped for it.
            if (ParameterEnum.IN_URL.getCode().equals(position)) {
                inUrlParameter.put(key, fieldValue);
                continue;
            }
            if (ParameterEnum.IN_HEADER.getCode().equals(position)) {
                inHeaderParameter.put(key, fieldValue);
            }


        }

        // Operation type picks how the body sample is built.
        Byte operationType = apiEngineApisVo.getOperationType();
        // Operation type 3 always gets an "id" URL parameter added.
        if (3 == operationType) {//删除默认id
            inUrlParameter.put("id", "string");
        }


        // api_parameter表，查询入参Body:{@param apiEngineApisVo  api对象  @param parameterType 参数类型  @param position 参数位置 @param parentId 父id}
        Long parentId = ApiTypeEnum.CustomApi.getCode().equals(apiType) ? null : TOP_PARAMETER_PARENT_ID;
        // Top-level input body parameters with their full child trees.
        List<ApiEngineParameter> originInBodyParamList = this.getAuthenticationParameter(apiEngineApisVo, ParameterTypeEnum.IN.getCode(), ParameterEnum.IN_BODY.getCode(), parentId);
        // Set by every branch below before use.
        String inBodyString;
        // Operation type 0 uses a fixed body holding only an id.
        if (0 == operationType) {//单表API
            inBodyString = "{\"id\":\"string\"}";
        } else if (7 == operationType) {//逻辑API
            // For a logic API, URL parameters come only from the rule chain's parameters.
            inUrlParameter = new HashMap<>();//逻辑API清空路径参数

            // The lookup sends the API id and its linked rule id.
            RuleApiInputParameterVo ruleApiInputParameterVo = new RuleApiInputParameterVo();
            ruleApiInputParameterVo.setApiId(Long.valueOf(apiId));
            ruleApiInputParameterVo.setChainId(apiEngineApisVo.getRuleId());
            // The rule chain service returns the parameter names and types for this API.
            Result result = ruleChainFeign.ruleParametersByApiId(ruleApiInputParameterVo);
            log.info("在线测试获取API参数， result:{}", result);
            // Paging and meta keys are removed from the returned map; names containing "筛选" get
            // pageSize and pageNum added back as int.
            if (result.isNotEmpty() && result.getData() != null) {
                inUrlParameter = JSON.parseObject(result.getData().toString(), new TypeReference<HashMap<String, String>>() {
                });
                // The removed keys are paging and meta fields that are not URL inputs.
                inUrlParameter.remove("list");
                inUrlParameter.remove("pageSize");
                inUrlParameter.remove("delFlag");
                inUrlParameter.remove("pageNum");
                inUrlParameter.remove("total");
                // 默认新增分页
                if (StringUtils.isNotEmpty(apiEngineApisVo.getApiName()) && apiEngineApisVo.getApiName().contains("筛选")) {
                    // Only for APIs whose name marks a filter query.
                    inUrlParameter.put("pageSize", "int");
                    inUrlParameter.put("pageNum", "int");
                }
            }
            // The body sample comes from the chain's example JSON, or "{}" when there is no rule
            // or no example.
            if (apiEngineApisVo.getRuleId() != null) {
                // The example is fetched by the rule id as a string.
                Result<InvocatExampleRespVo> invocatExampleRespVoResult = ruleChainFeign.exampleInfo(apiEngineApisVo.getRuleId().toString());
                if (invocatExampleRespVoResult.isNotEmpty()) {
                    inBodyString = invocatExampleRespVoResult.getData().getJsonStr();
                } else {
                    inBodyString = "{}";
                }
            } else {
                inBodyString = "{}";
            }


        } else {//自定义API
            // packBody leaves its insert markers in the text, and they are stripped afterwards; a
            // custom API with a blank String "a" and an Object "b" holding Int "c" comes out as
            // {"a":<default>,"b":{"c":<default>}}.
            inBodyString = this.packBody("", originInBodyParamList, apiType, false).replaceAll(",~packPointer~", "").replaceAll(",~objectPointer~", "").replaceAll("~packPointer~", "").replaceAll("~objectPointer~", "");
        }
        // Logs the body sample before it is parsed.
        log.info("inBodyString解析参数为：" + inBodyString);

        // The URL and header maps are set for every operation type.
        apiOnlineTestInfoVo.setInUrlParameter(inUrlParameter);
        apiOnlineTestInfoVo.setInHeaderParameter(inHeaderParameter);
        // GET requests get no body parameter; every other method gets the sample parsed as a JSON
        // tree.
        if ("GET".equals(apiEngineApisVo.getRequestMethod())) {//如果是GET请求，不需要请求体
            apiOnlineTestInfoVo.setInBodyParameter(null);
        } else {
            apiOnlineTestInfoVo.setInBodyParameter(JSONUtil.jsonToObject(inBodyString, JsonNode.class));
        }

        return apiOnlineTestInfoVo;
    }

    /**
     * 插入参数
     *
     * @param apiAddDataSources
     * @param id
     */
    private void insertParams(ApiAddDataSourceVo apiAddDataSources, Long id) {
        // The analysis service may rewrite the request, so parameters come from its returned
        // object.
        ApiAddDataSourceVo apiAddDataSource = iAnaiyzeService.checketApiAddSql(apiAddDataSources);
        // Input parameters are stored with parameter type 0 and keep the position given for each.
        List<ApiEngineParameter> inPar = apiAddDataSource.getInParameter();
        if (!CollectionUtils.isEmpty(inPar)) {
            inPar.forEach(data -> {
                ApiEngineParameter apiIn = this.toParame(data, id, apiAddDataSource);
                apiIn.setParameterType((byte) 0);
                apiEngineParameterMapperCommon.insert(apiIn);
            });
        }
        // Output parameters are stored with parameter type 1 and position 4.
        List<ApiEngineParameter> outPar = apiAddDataSource.getOutParameter();
        if (!CollectionUtils.isEmpty(outPar)) {
            outPar.forEach(data -> {
                ApiEngineParameter apiOut = this.toParame(data, id, apiAddDataSource);
                apiOut.setParameterType((byte) 1);
                apiOut.setPosition(4);
                apiEngineParameterMapperCommon.insert(apiOut);
            });
        }
        // Every call also adds one sort row of type 2 on create_time, descending, order 1.
        ApiEngineParameter apiSort = this.toParame(new ApiEngineParameter(), id, apiAddDataSource);
        apiSort.setParameterType((byte) 2);
        // The sort row is tied to the create_time column.
        apiSort.setTableFieldName("create_time");
        apiSort.setOrderType("DESC");
        apiSort.setOrderNum(1);
        apiSort.setFieldType("Date");
        // fieldLength is the column name's length, 11 for "create_time".
        apiSort.setFieldLength(apiSort.getTableFieldName().length());
        apiSort.setFieldName("创建时间");
        apiSort.setFieldCanNull((byte) 0);
        // The key name is the camel-case form, "createTime".
        apiSort.setKeyName(CaseUtils.toCamelCase(apiSort.getTableFieldName(), false, '_'));
        apiEngineParameterMapperCommon.insert(apiSort);
    }

    /**
     * 组装参数
     *
     * @param data
     * @param id
     * @return
     */
    public ApiEngineParameter toParame(ApiEngineParameter data, Long id, ApiAddDataSourceVo apiAddDataSource) {
        // Copies the given parameter into a new row bound to the API id.
        ApiEngineParameter api = new ApiEngineParameter();
        BeanUtils.copyProperties(data, api);
        // 设置主键值
        Long ids = data.getId() == null ? SnowFlakeUtil.getDistributedId("api-engine-ability") : data.getId();
        // A supplied id is kept; only rows without one get a new snowflake id.
        api.setId(ids);
        api.setApiId(id);
        // Only the table field "id" is flagged as primary.
        api.setPrimaryFlag((byte) ("id".equals(data.getTableFieldName()) ? 1 : 0));
        String keyName = "";
        // The key name comes from the table field name; names containing "_" go through
        // CameToUndineUtils.underlineToCamel, and others are used as is.
        if (StringUtils.isNotEmpty(data.getTableFieldName())) {
            keyName = data.getTableFieldName();
            if (keyName.contains("_")) {
                keyName = CameToUndineUtils.underlineToCamel(keyName);
            }
        }
        // An empty table field name leaves an empty key name.
        api.setKeyName(keyName);


        api.setEnableFlag((byte) 0);
        api.setCreateTime(new Date());
        api.setCreateBy(apiAddDataSource.getName());
        api.setUpdateBy(apiAddDataSource.getUpdatedBy());
        // Update time is set only when an updater name is present, which is the update path.
        api.setUpdateTime(apiAddDataSource.getUpdatedBy() == null ? null : new Date());
        api.setDelFlag((byte) 0);
        api.setModelFileId(data.getIds());
        api.setPosition(data.getPosition());
        api.setMustFlag(data.getMustFlag());
        api.setTokenFlag(data.getTokenFlag());
        return api;
    }

    /**
     * 组装api
     *
     * @param apiAddDataSource
     * @return
     */
    public ApiEngineApis toApiEng(ApiAddDataSourceVo apiAddDataSource) {
        // Builds the API row from the request; the caller sets the id.
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        BeanUtils.copyProperties(apiAddDataSource, apiEngineApis);
        // 数据源设置
        if (!StringUtils.isEmpty(apiAddDataSource.getModelId())) {
            // With a model, the data source id is the "datasourceId" field of the data model
            // detail, replacing any given value.
            Result result = dataModelFeign.detail(apiAddDataSource.getModelId());

            // The detail's data is converted to a JSONObject to read that field.
            JSONObject modelJson = (JSONObject) JSONObject.toJSON(result.getData());
            apiEngineApis.setDataSourceId(modelJson.getString("datasourceId"));
        } else {
            apiEngineApis.setDataSourceId(apiAddDataSource.getDataSourceId());
        }

        // api只创建
        apiEngineApis.setOperationType(apiAddDataSource.getOperationType().byteValue());
        // New APIs start in status 1.
        apiEngineApis.setStatus((byte) 1);
        apiEngineApis.setApiType(apiAddDataSource.getApiType() == null ? (byte) 0 : apiAddDataSource.getApiType().byteValue());
        apiEngineApis.setPathParamterFlag((byte) 0);
        // The request method is derived from the operation type, not taken from the input.
        apiEngineApis.setRequestMethod(OperationTypeMappingMethod.getMethodByType(apiAddDataSource.getOperationType().byteValue()));
        apiEngineApis.setCreateTime(new Date());
        apiEngineApis.setDelFlag((byte) 0);
        apiEngineApis.setCreateUserId(apiAddDataSource.getUserId());
        apiEngineApis.setCreatedBy(apiAddDataSource.getName());
        apiEngineApis.setFrontSubAppCode(apiAddDataSource.getFrontSubAppCode());
        //TODO 微应用和应用
        String contextPath = "";
        // The context path is taken from the app's category 1 route entry, as in addChainApi.
        ApiEngineGatewayConfig queryParam = new ApiEngineGatewayConfig();
        //应用编码
        queryParam.setServerSubAppCode(apiAddDataSource.getFrontSubAppCode());
        queryParam.setCategory((byte) 1);
        // Only the first matching entry is used, with one trailing slash removed.
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);

        if (CollectionUtils.isNotEmpty(existConfigs)) {
            contextPath = existConfigs.get(0).getContextPath();
            if (contextPath.endsWith("/")) {
                contextPath = contextPath.substring(0, contextPath.length() - 1);
            }
        }
        // The default internal URI, for example "/svc" + "/customApi/" + "prj/app1/m1" gives
        // "/svc/customApi/prj/app1/m1".
        String apiUrl = contextPath + this.urltoAdress(apiAddDataSource) + apiAddDataSource.getProjectCode() + "/" + apiAddDataSource.getFrontSubAppCode() + "/" + apiAddDataSource.getModelId();
        // An explicit apiUri from the input always wins.
        apiEngineApis.setApiUri(apiAddDataSource.getApiUri() == null ?
                apiUrl : apiAddDataSource.getApiUri());

        //api 类型0 内部 ，1 外部
        apiEngineApis.setApiCatehory(apiAddDataSource.getApiCatehory() == null ? 0
                : Byte.parseByte(apiAddDataSource.getApiCatehory()));

        apiEngineApis.setOutApiUri(apiAddDataSource.getOutApiUri());
        return apiEngineApis;
    }

    public String urltoAdress(ApiAddDataSourceVo apiAddDataSource) {
        // Paged custom APIs use "/customApi/byPage/": either operateType is the string "4" or
        // operationType is 4.
        if (StringUtils.isNoneBlank(apiAddDataSource.getOperateType()) && "4".equals(apiAddDataSource.getOperateType())) {
            return "/customApi/byPage/";
        }
        // The switch unboxes operationType, so it must not be null; any other type gives
        // "/customApi/".
        switch (apiAddDataSource.getOperationType()) {
            case 4:
                return "/customApi/byPage/";
            default:
                return "/customApi/";
        }
    }

    @Override
    public void cleanRedis(String id, String apiUrl) {
        // Each key is deleted only when its part is non-empty, so either argument may be null.
        if (!StringUtils.isEmpty(id)) {
            String redisKey = "adx:data:".concat("apis").concat(":").concat(id);
            redisTool.delete(redisKey);
        }
        // The URI key matches the one deleteRequest builds.
        if (!StringUtils.isEmpty(apiUrl)) {
            String redisKeys = "adx:data:".concat("apis").concat(":").concat(apiUrl);
            redisTool.delete(redisKeys);
        }

    }

    /**
     * If either value is null both are reset, so page 2 with a null size becomes page 1 of size
     * 50.
     */
    public static void checkPage(Object pageNum, Object pageSize) {
        // Both values are replaced together, never just one.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 50;
        }
        // PageHelper applies the page to the next MyBatis query on this thread; values must parse
        // as integers.
        PageHelper.startPage(Integer.valueOf(pageNum.toString()), Integer.valueOf(pageSize.toString()));
    }

    /**
     * 路径校验
     *
     * @param outApiUri
     */
    private Result validateURI(String outApiUri) {
        // Checks run in order and the first failure is returned: empty, trailing slash, segment
        // count, double slash, allowed characters, then at least one literal segment.
        if (StringUtils.isEmpty(outApiUri)) {
            return Result.error("发布地址不能为空");
        }

        // The slash is added to a local copy only; issueRequest adds it again to the stored value.
        if (!outApiUri.startsWith("/")) {
            outApiUri = "/".concat(outApiUri);
        }

        // A trailing slash is refused before counting segments.
        if (outApiUri.endsWith("/")) {
            return Result.error("地址最后不能以“/”结尾");
        }

        // The split keeps the leading empty part, so "/orders/{id}" gives 3 parts; with the
        // defaults 2 to 20, at most 19 real segments pass.
        String[] uriParts = outApiUri.split("/");

        // "/a" gives 2 parts and passes this check, but the pattern below needs at least two
        // segments.
        if (uriParts.length < minLevel || uriParts.length > maxLevel) {
            return Result.error("发布地址最小" + minLevel + "级，最大" + maxLevel + "级。");
        }

        // 不能有连续的/
        if (outApiUri.contains("//")) {
            // Rejected here as a double slash; the pattern below would also reject it.
            return Result.error("发布地址不能有连续的“/”");
        }


        // 只有字母、数字以及-和_，且符号间都有
        String reg = "^\\/(?:[a-zA-Z0-9-_]+|\\{[a-zA-Z0-9-_]+\\})\\/(?:[a-zA-Z0-9-_]+|\\{[a-zA-Z0-9-_]+\\})(?:\\/(?:[a-zA-Z0-9-_]+|\\{[a-zA-Z0-9-_]+\\}))*$";
        // Each segment is letters, digits, "-" or "_", or one such name in braces.
        if (!Pattern.matches(reg, outApiUri)) {
            return Result.error("发布地址不能包含非法字符");
        }

        // 不能全为路径参数
        boolean hasPathSegments = false;
        // Segments are scanned for any literal one; the leading empty part is skipped.
        for (String part : uriParts) {
            if (!part.isEmpty() && !part.contains("{") && !part.contains("}")) {
                hasPathSegments = true;
                break;
            }
        }
        // A URI made only of "{...}" segments, such as "/{a}/{b}", is refused.
        if (!hasPathSegments) {
            return Result.error("发布地址不能全部为路径参数");
        }

        return Result.success();

    }

    /**
     * bean转换
     *
     * @param apiEngineApisVo
     * @return
     */
    public ApiEngineInformation voToInformation(ApiEngineApisVo apiEngineApisVo) {
        // All matching properties are copied by name first.
        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        BeanUtils.copyProperties(apiEngineApisVo, apiEngineInformation);
        // String ids are converted to longs; a non-numeric id throws.
        if (apiEngineApisVo.getIds() != null) {
            apiEngineInformation.setIds(apiEngineApisVo.getIds().stream().map(Long::valueOf).collect(Collectors.toList()));
        }
        return apiEngineInformation;
    }

    /**
     * bean转换
     *
     * @param apiEngineInformation
     * @return
     */
    public ApiEngineApisVo informationToVo(ApiEngineInformation apiEngineInformation) {
        // Copies matching properties by name into a new VO.
        ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
        BeanUtils.copyProperties(apiEngineInformation, apiEngineApisVo);
        return apiEngineApisVo;
    }

    /**
     * 自动发布api-ok
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    @Transactional
    public Result<String> issueScanRequest(ApiEngineApisVo apiEngineApisVo) {
        // 1、转换参数
        ApiEngineInformation apiEngineInformation = voToInformation(apiEngineApisVo);
        // 2、获取api数据
        ApiEngineApisVo api = apiEngineApisMapperCommon.selectByPrimaryKey(apiEngineInformation.getId());
        // A stored outward URI overrides the one passed in, on both objects, because the predicate
        // below is built from the VO.
        if (StringUtils.isNotEmpty(api.getOutApiUri())) {
            apiEngineInformation.setOutApiUri(api.getOutApiUri());
            apiEngineApisVo.setOutApiUri(api.getOutApiUri());
        }

        // 3、设置发布状态
        Byte status = (byte) 4;
        // 4、状态设置
        apiEngineInformation.setStatus(status);
        // 5、发布时间
        apiEngineInformation.setIssueTime(new Date());
        // 6、修改时间
        apiEngineInformation.setUpdatedTime(new Date());
        // 根据发布地址查询出api
        String predicate = String.format("Path=%s", apiEngineApisVo.getOutApiUri());
        // The publishing API's own id is excluded from the clash check.
        Long apiId = apiEngineApisVo.getId();
        ApiEngineGatewayConfig queryConfig = new ApiEngineGatewayConfig();
        queryConfig.setRoutePredicates(predicate);
        // Existing route rows with the same predicate are loaded.
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryConfig);
        // Unlike issueRequest, any other API on the same path blocks the route whatever its
        // method; a clash returns an error result before the status is changed.
        if (CollectionUtils.isNotEmpty(existConfigs)) {
            // 判断发布地址是否被其他人使用
            if (existConfigs.stream().map(x -> x.getApiId())
                    .filter(x -> !apiId.equals(x))
                    .findAny()
                    .isPresent()) {
                // The route clash is returned as a result, not thrown.
                return new Result(ErrorCodeEnum.EXIST_ROUTE.getCode(), ErrorCodeEnum.EXIST_ROUTE.getMsg());
            }
        }
        // 7、修该数据
        apiEngineApisMapperCommon.updateById(apiEngineInformation);
        // 清除信息（redis缓存数据）
        cleanRedis(apiEngineInformation.getId().toString(), api.getApiUri());
        // 清除缓存
        clearCache(apiEngineApisVo.getId().toString());
        // 路由表中插入一条数据
        ApiEngineGatewayConfig gatewayConfig = new ApiEngineGatewayConfig();
        // A new route row gets a snowflake id and a random UUID route id.
        gatewayConfig.setId(SnowFlakeUtil.getDistributedId("api-engine-ability"));
        gatewayConfig.setApiId(apiId);
        gatewayConfig.setDelFlag((byte) 0);
        gatewayConfig.setEnableFlag((byte) 0);
        gatewayConfig.setCreateTime(new Date());
        gatewayConfig.setUpdateTime(new Date());
        gatewayConfig.setRouteId(UUID.randomUUID().toString());
        gatewayConfig.setRoutePredicates(predicate);
        // 转发到应用服务
        gatewayConfig.setType((byte) 1);
        // Route type 1; thirdRouteFilter throws if the path parameters differ, which ends the call
        // with the API already updated in this transaction.
        String filter = thirdRouteFilter(apiEngineInformation.getOutApiUri(), api.getApiUri());
        gatewayConfig.setRouteFilters(filter);
        // The target is the app code from the passed-in VO as a load-balanced name.
        gatewayConfig.setRouteUri("lb://".concat(apiEngineApisVo.getFrontSubAppCode()));
        // 路由表中插入一条数据
        apiEngineGatewayConfigMapperCommon.insert(gatewayConfig);


        return Result.success(apiEngineInformation.getId().toString());
    }

    /**
     * 列表批量变更api分组
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    public Result<String> batchMovement(ApiEngineApisVo apiEngineApisVo) {
        // A missing id list or group id throws instead of returning an error result.
        if (CollectionUtils.isEmpty(apiEngineApisVo.getIds())) {
            throw new RuntimeException("API分组批量变更：apiID为空！");
        }
        // The group id must be set before any row is updated.
        if (apiEngineApisVo.getGroupId() == null) {
            throw new RuntimeException("API分组批量变更：groupID为空！");
        }

        // Each id must be numeric; ids are updated one by one.
        for (String id : apiEngineApisVo.getIds()) {
            ApiEngineInformation api = new ApiEngineInformation();
            api.setId(Long.valueOf(id));
            api.setGroupId(apiEngineApisVo.getGroupId());
            // Only id and group id are set on the update object.
            apiEngineApisMapperCommon.updateById(api);
        }

        return Result.success();
    }

    /**
     * 查询已发布的API
     *
     * @param apiEngineApisVo
     * @return
     */
    @Override
    public Result<List<ApiEngineApisVo>> apis(ApiEngineApisVo apiEngineApisVo) {

        // 确定项目归属
        String projectDefault = RequestUtils.getProjectDefault();

        // The project comes from the request's default project, not from the body.
        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        apiEngineInformation.setApiName(EscapeUtil.likeEscape(apiEngineApisVo.getApiName()));
        // Other filters come from the body; the name is LIKE-escaped.
        apiEngineInformation.setProjectId(projectDefault);
        apiEngineInformation.setApiType(apiEngineApisVo.getApiType());
        apiEngineInformation.setApiOwnerType(apiEngineApisVo.getApiOwnerType());
        // 只查询"已发布"状态
        apiEngineInformation.setStatus(StatusManager.Status.PUBLISHED.getCode());
        // 系统租户查询自编码API时，使用系统项目且不限归属类型
        if (Integer.valueOf(1).equals(apiEngineApisVo.getApiOwnerType())) {
            // Owner type 1 with self-coded APIs queries the "system" project with no owner filter.
            if (ApiTypeEnum.SelfCodeApi.getCode().equals(apiEngineApisVo.getApiType())) {
                apiEngineInformation.setApiOwnerType(null);
                apiEngineInformation.setProjectId("system");
            }
        }
        // 项目租户查询自编码或自定义API时，不限归属类型
        else {
            // Otherwise self-coded or custom APIs are queried without an owner filter.
            if (ApiTypeEnum.SelfCodeApi.getCode().equals(apiEngineApisVo.getApiType()) || ApiTypeEnum.CustomApi.getCode().equals(apiEngineApisVo.getApiType())){
                apiEngineInformation.setApiOwnerType(null);
            }
        }
        // Each returned row is converted to a VO below.
        List<ApiEngineInformation> apis = apiEngineApisMapperCommon.selectApis(apiEngineInformation);
        List<ApiEngineApisVo> list = new ArrayList<>();
        apis.forEach(data -> {
            // 转换api信息对象
            ApiEngineApisVo apiEngine = informationToVo(data);
            list.add(apiEngine);
        });
        return Result.success(list);
    }

    /**
     * 包裹body-ok
     *
     * @param jsonStr
     * @param bodyParm
     * @param apiType
     * @param parentListFlag 递归时，父节点是否为集合的标识：true时子节点不添加key
     * @return
     */
    private String packBody(final String jsonStr, List<ApiEngineParameter> bodyParm, byte apiType, boolean parentListFlag) {
        //外部指针：下一个元素的插入位置
        String incluePointer = "~packPointer~";
        //内部指针：对象后置指针-->当前节点后面，还有兄弟节点，添加","元素，否则不追加
        String objectPointer = "~objectPointer~";
        // Builds a JSON sample by text substitution: "~packPointer~" marks where the next element
        // goes and each insert puts it back after itself; "~objectPointer~" marks where siblings
        // continue once a nested object or list closes.
        java.lang.String tempJsonStr;
        // A custom API starting with empty text gets "{}" around the marker as its root.
        if (ApiTypeEnum.CustomApi.getCode().byteValue() == apiType && StringUtils.isEmpty(jsonStr)) {
            tempJsonStr = "{~packPointer~}";
        } else {
            tempJsonStr = jsonStr;
        }
        // Each sibling starts from the flag the parent passed; one node's change applies only to
        // its own children.
        boolean initParentListFlag = parentListFlag;
        // Siblings are processed in list order, each followed by its children.
        for (int i = 0; i < bodyParm.size(); i++) {
            //赋初始值
            parentListFlag = initParentListFlag;
            // Each node's field type drives the branch taken below.
            ApiEngineParameter engineParameter = bodyParm.get(i);
            String fieldType = engineParameter.getFieldType();
            // map类型按Object处理
            if (fieldType.toLowerCase().equals("map")) {
                // A field type "map" in any case is handled as "Object".
                fieldType = "Object";
            }
            //当前请求体为第一层节点,且不为自定义api
            if (TOP_PARAMETER_PARENT_ID.equals(engineParameter.getParentId()) && ApiTypeEnum.CustomApi.getCode().byteValue() != apiType) {
                // For non-custom APIs a parentId 0 node sets the root to "{}" or "[]" with the
                // marker and replaces any earlier text; other types throw.
                if ("Object".equals(fieldType) || "List".equals(fieldType)) {
                    if ("Object".equals(fieldType)) {
                        tempJsonStr = "{" + incluePointer + "}";
                    }
                    if ("List".equals(fieldType)) {
                        tempJsonStr = "[" + incluePointer + "]";
                    }
                } else {
                    throw new RuntimeException("API的请求体参数格式不正确！");
                }
            } else {
                // Every non-root node inserts at the first marker.
                String keyName = engineParameter.getKeyName();
                String element = "";
                // Nested objects and lists open a new container; other types write a value.
                if ("Object".equals(fieldType) || "List".equals(fieldType)) {
                    String subEle;
                    // An object is written with its own marker inside.
                    if ("Object".equals(fieldType)) {
                        subEle = "{" + incluePointer + "}," + objectPointer;
                        // The last sibling omits the continue marker, since nothing follows it at
                        // this level.
                        if (i == bodyParm.size() - 1) {//最后一个节点，无需加逗号指针
                            subEle = "{" + incluePointer + "}";
                        }
                        //若父节点为集合，则不需要添加key
                        if (parentListFlag) {
                            // Inside a list, elements are written without a key.
                            element = subEle;
                        } else {
                            element = "\"" + keyName + "\":" + subEle;
                        }
                        //数据为空时候默认添加空对象
                        if (CollUtil.isEmpty(engineParameter.getChildList())) {
                            // An object with no children is written as an empty object followed by
                            // the marker, replacing the element built above.
                            element = "\"" + keyName + "\":{}," + incluePointer;
                        }
                        //赋值字符串
                        tempJsonStr = tempJsonStr.replaceFirst(incluePointer, element);
                        //若当前节点为对象，其子节点需要添加key
                        parentListFlag = false;
                    } else if ("List".equals(fieldType)) {
                        // A list always carries the continue marker, even as the last sibling.
                        subEle = "[" + incluePointer + "]," + objectPointer;
                        //若父节点为集合，则不需要添加key
                        if (parentListFlag) {
                            // A list's children are written without keys.
                            element = subEle;
                        } else {
                            element = "\"" + keyName + "\":" + subEle;
                        }
                        // The list goes in at the first marker.
                        tempJsonStr = tempJsonStr.replaceFirst(incluePointer, element);
                        //若当前节点为集合，其子节点不需要添加key
                        parentListFlag = true;
                    }
                } else {
                    // A scalar gets its default value or its given value.
                    String defaultVal = engineParameter.getFieldValue();
                    // A blank value falls back to ParameterDefaultMappingEnum's value for the
                    // field type.
                    if (StringUtils.isBlank(defaultVal)) {
                        defaultVal = ParameterDefaultMappingEnum.getFieldTypeVal(fieldType);
                    } else {
                        // A given value is always quoted, whatever its type.
                        defaultVal = "\"" + defaultVal + "\"";
                    }
                    // A scalar always ends with a comma and the marker; the spare comma is removed
                    // later.
                    if (parentListFlag) {
                        element = defaultVal + "," + incluePointer;
                    } else {
                        element = "\"" + keyName + "\":" + defaultVal + "," + incluePointer;
                    }
                    tempJsonStr = tempJsonStr.replaceFirst(incluePointer, element);
                }
                //当前节点是最后一个节点，且打包内容包含对象后置指针,需要将参数覆盖，给后面节点使用
                if (i == bodyParm.size() - 1 && tempJsonStr.contains(objectPointer)) {
                    // On the last sibling, if a continue marker is pending, the trailing marker is
                    // removed and the continue marker becomes the new insert point after the
                    // closed container.
                    tempJsonStr = tempJsonStr.replace(",~packPointer~", "");
                    tempJsonStr = tempJsonStr.replace("~objectPointer~", "~packPointer~");
                }
            }

            //下一节点不为空，则遍历下一节点数据
            List<ApiEngineParameter> childList = engineParameter.getChildList();
            // Children are rendered into the same text, using the list flag this node set.
            if (CollectionUtils.isNotEmpty(childList)) {
                tempJsonStr = packBody(tempJsonStr, childList, apiType, parentListFlag);
            }
        }

        return tempJsonStr;
    }

    /**
     * 按照关键字清除api id列表缓存
     *
     * @param apiId
     */
    @Override
    public void clearCache(String apiId) {
        // An empty id clears nothing.
        if (StringUtil.isNotEmpty(apiId)) {
            String redisKey = "adx:data:".concat("apis").concat(":").concat("debug:")
                    .concat(apiId)
                    .concat("*");
            // Deletes every key that starts with "adx:data:apis:debug:" plus the id, which covers
            // each user's online-test cache for that API.
            redisTool.fuzzyQueryAndClear(redisKey);
        }
    }
}
