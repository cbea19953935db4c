/*
 * Turns scanned endpoint descriptions into stored API records for one application and syncs them
 * with the API management service. apabilitylayer maps each endpoint and its request and response
 * parameters into a value object. selectAppUrl then loads the stored type-1 APIs for the same
 * application code and takes status-4 ones offline. It then deletes stored APIs whose URI is
 * absent from the scan and updates or adds the rest. Finally it issues a scan request for every
 * added or updated API. groupIdMsg gives each API a group, reusing the group an existing API
 * already has or falling back to a per-project default group created on demand.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.analyze.IAnaiyzeService;
import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEndpoint;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.ApiGroupId;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.common.common.error.ErrorCodeEnum;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiGroupIdMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.ApabilitylayerService;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;
import com.fenrolor.adsp.ability.apiengine.util.constant.ScanParamMap;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.constants.apiengine.OperationTypeMappingMethod;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Slf4j
@Service
public class ApabilitylayerServiceImpl implements ApabilitylayerService {

    @Resource
    IApiManagementService iApiManagementService;

    /**
     * The mapper bean is picked by name, with the configured SQL dialect as prefix, so each
     * database dialect supplies its own mapper implementation.
     */
    @Resource(name = "${mybatis.dialect}ApiEngineApisMapper")
    ApiEngineApisMapperCommon apiEngineApisMapperCommon;

    @Autowired
    IAnaiyzeService iAnaiyzeService;

    @Autowired
    RedisTool redisTool;

    @Resource(name = "${mybatis.dialect}ApiEngineMapper")
    ApiEngineMapperCommon apiEngineMapperCommon;

    @Resource(name = "${mybatis.dialect}ApiGroupIdMapper")
    ApiGroupIdMapperCommon apiGroupIdMapperCommon;

    /**
     * Stamped onto every value object built in messageFeign and carried through to the scan
     * requests.
     */
    @Value("${portal.serviceName}")
    private String portServiceName;

    @Value("${portal.contextPath}")
    private String portContextPath;

    @Override
    public Result<String> apabilitylayer(List<ApiEndpoint> endpoints) {
        //扫描到的接口信息
        List<ApiAddDataSourceVo> apiAddDataSource = new ArrayList<>();
        // An empty or null endpoint list is rejected before any user lookup or database work.
        if (CollectionUtils.isEmpty(endpoints)) {
            return Result.error(ErrorCodeEnum.API_APABILITYLAYER.getMsg());
        }

        // Each endpoint yields exactly one value object, so the list keeps the endpoint order and
        // size.
        endpoints.forEach(data -> {
            ApiAddDataSourceVo apiAddDataSourceVo = messageFeign(data);
            List<ApiEngineParameter> param = param(data.getScanRequestParameters());
            apiAddDataSourceVo.setInParameter(param);
            apiAddDataSourceVo.setOutParameter(param(data.getScanResponseParameters()));

            //如果入参有file参数设置接口支持文件上传标识位
            if (!CollectionUtils.isEmpty(param)) {
                // The match is on the mapped field type from param, so a scanned type counts as a
                // file only if it is literally "File" or maps to it in ScanParamMap.
                boolean hasFileParameter = param.stream().anyMatch(x -> "File".equals(x.getFieldType()));
                if (hasFileParameter) {
                    apiAddDataSourceVo.setApiUse(1L);
                }
            }
            apiAddDataSource.add(apiAddDataSourceVo);
        });
        // The current login user supplies the creator id and name used by the add and update calls
        // in selectAppUrl.
        LoginUser loginUser = RequestUtils.currentUser();
        String userId = loginUser.getUserId();
        String name = loginUser.getName();
        // The project id of the first scanned endpoint is applied to all of them, both for group
        // lookup and for adding APIs.
        String projectId = (apiAddDataSource == null && apiAddDataSource.size() < 1) ? null : apiAddDataSource.get(0).getProjectId();
        selectAppUrl(apiAddDataSource, userId, name, projectId);
        return Result.success();
    }

    /**
     * 根据扫描结果下线、删除、更新及新增接口，并下发扫描请求
     */
    public void selectAppUrl(List<ApiAddDataSourceVo> apiDataList, String userId, String name, String projectId) {
        List<ApiAddDataSourceVo> param = apiDataList.stream().filter(data -> !StringUtils.isEmpty(data.getOutApiUri())
                && !StringUtils.isEmpty(data.getApiUri()) && !StringUtils.isEmpty(data.getFrontSubAppCode())).collect(Collectors.toList());
        ApiEngineApis apiEngineApis = new ApiEngineApis();
        apiEngineApis.setDelFlag((byte) 0);
        apiEngineApis.setApiType((byte) 1);
        // get(0) needs a non-empty list, which apabilitylayer guarantees by rejecting empty input.
        // The first item's application code stands for the whole scan.
        apiEngineApis.setFrontSubAppCode(apiDataList.get(0).getFrontSubAppCode());

        //del_flag为0 ApiType为1 frontSubAppCode 与本次扫描一致
        List<ApiEngineApis> apiEngineApisList = apiEngineMapperCommon.select(apiEngineApis);
        //解决扫描类下架的API
        downLineApi(apiEngineApisList);

        //批量删除接口服务中接口
        deleteApi(apiDataList, apiEngineApisList);

        //key apiUri value apiId
        Map<String, Long> apiEngineUriToIdMap = apiEngineApisList.stream()
                .collect(Collectors.toMap(ApiEngineApis::getApiUri, ApiEngineApis::getId, (existing, replacement) -> existing));

        //更新的信息
        List<ApiAddDataSourceVo> updateApiDataList = new ArrayList<>();
        //新增的信息
        List<ApiAddDataSourceVo> addApiDataList = new ArrayList<>();
        for (ApiAddDataSourceVo api : apiDataList) {
            // Matching is by apiUri only. For example, a scanned "/ctx/users" that is already
            // stored becomes an update carrying the stored id; anything else becomes an add.
            if (apiEngineUriToIdMap.containsKey(api.getApiUri())) {
                api.setId(apiEngineUriToIdMap.get(api.getApiUri()));
                //重复插入的组id
                Long aLong = groupIdMsg(projectId, api.getId().toString(), "2");
                api.setGroupId(aLong);
                updateApiDataList.add(api);
            } else {
                //第一次插入的组id
                Long aLong = groupIdMsg(projectId, null, "1");
                api.setGroupId(aLong);
                addApiDataList.add(api);
            }
        }
        List<ApiEngineInformation> dataInformation = new ArrayList<>();
        //批量添加接口信息
        Result<List<ApiEngineInformation>> listResult = iApiManagementService.addListRequest(addApiDataList, userId, name, projectId);
        // A null data payload from the add call is treated as no added APIs rather than failing.
        dataInformation.addAll(listResult.getData() == null ? new ArrayList<>() : listResult.getData());
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(updateApiDataList)) {

            updateApiDataList.forEach(data -> {
                ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
                // Properties are copied before outApiUri is cleared, so the scan request built
                // later still gets the out URI even though the update leaves it out.
                BeanUtils.copyProperties(data, apiEngineInformation);
                //解决外网访问地址不进入更新修改数据库
                data.setOutApiUri(null);
                iApiManagementService.updateByPrimary(data, userId, name);
                apiEngineInformation.setPortContextPath(data.getPortContextPath());
                apiEngineInformation.setPortServiceName(data.getPortServiceName());
                apiEngineInformation.setId(data.getId());
                dataInformation.add(apiEngineInformation);
            });
        }
        // Covers both added and updated APIs; each one gets a separate scan request built from its
        // id, portal settings, URIs and application code.
        dataInformation.forEach(x -> {
            ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
            apiEngineApisVo.setId(x.getId());
            apiEngineApisVo.setPortContextPath(x.getPortContextPath());
            apiEngineApisVo.setPortServiceName(x.getPortServiceName());
            apiEngineApisVo.setOutApiUri(x.getOutApiUri());
            apiEngineApisVo.setApiUri(x.getApiUri());
            apiEngineApisVo.setFrontSubAppCode(x.getFrontSubAppCode());
            iApiManagementService.issueScanRequest(apiEngineApisVo);
        });
    }

    /**
     * @param projectId api所属项目id
     * @param status    1 默认分组创建信息 2 相同API默认分组信息
     */
    @Override
    public Long groupIdMsg(String projectId, String apiId, String status) {
        // In the "2" case apiId must be a numeric id string of a stored API, which selectOne is
        // expected to find.
        if ("2".equals(status)) {
            ApiEngineApis apiEngineApis = new ApiEngineApis();
            apiEngineApis.setId(Long.valueOf(apiId));
            ApiEngineApis api = apiEngineMapperCommon.selectOne(apiEngineApis);
            if (api.getGroupId() != null) {
                return api.getGroupId();
            }
        }
        ApiGroupId apiGroupId = new ApiGroupId();
        apiGroupId.setProjectId(projectId);
        apiGroupId.setDelFlag(0);
        apiGroupId.setGroupName("默认分组");
        // Looks for an undeleted group named "默认分组" in the project. If several exist, the first
        // returned is used.
        List<ApiGroupId> listCode = apiGroupIdMapperCommon.select(apiGroupId);
        if (listCode == null || listCode.size() < 1) {
            ApiGroupId apiGroupIds = new ApiGroupId();
            // A new default group gets a snowflake id, which is both inserted and returned, so
            // callers don't need a second query.
            Long id = SnowFlakeUtil.getDistributedId("api-engine-ability");
            apiGroupIds.setId(id);
            apiGroupIds.setCreateTime(new Date());
            apiGroupIds.setDelFlag(0);
            apiGroupIds.setProjectId(projectId);
            apiGroupIds.setGroupName("默认分组");
            apiGroupIds.setGroupCode("DefaultGrouping");
            apiGroupIdMapperCommon.insertSelective(apiGroupIds);
            return id;
        }
        return listCode.get(0).getId();
    }

    /**
     * 批量删除接口
     */
    public void deleteApi(List<ApiAddDataSourceVo> apiDataList, List<ApiEngineApis> apiEngineApisList) {
        List<String> ageList = new ArrayList<>();

        // Collects the scanned URIs into a set, so each stored row is checked in constant time.
        Set<String> apiDataUris = apiDataList.stream().map(ApiAddDataSourceVo::getApiUri).collect(Collectors.toSet());

        for (ApiEngineApis api : apiEngineApisList) {
            if (!apiDataUris.contains(api.getApiUri())) {
                // A stored API whose URI no longer appears in the scan is collected as a string
                // id, then turned back into Long for the mapper.
                ageList.add(api.getId().toString());
            }
        }
        if (CollectionUtils.isEmpty(ageList)) {
            return;
        }
        ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
        apiEngineApisVo.setIds(ageList);
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(ageList)) {
            List<Long> ageLists = new ArrayList<>();
            for (String data : ageList) {
                ageLists.add(Long.valueOf(data));
            }
            //批量删除本次扫描中已不存在的接口
            apiEngineApisMapperCommon.deleteRequest(ageLists, (byte) 2);
        }
    }

    /**
     * 处理已添加的扫描API下线请求
     */
    public void downLineApi(List<ApiEngineApis> apiEngineApply) {

        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(apiEngineApply)) {
            //使用LinkedHashSet去重，保持元素插入的顺序
            Set<ApiEngineApis> set = new LinkedHashSet<>(apiEngineApply);
            //创建一个新的ArrayList，并将LinkedHashSet的元素添加到其中
            apiEngineApply = new ArrayList<>(set);

            //状态为4的接口执行下线
            apiEngineApply.forEach(y -> {
                // Only rows with status 4 are taken offline; other statuses are left untouched.
                if (y.getStatus() == (byte) 4) {
                    ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
                    apiEngineApisVo.setId(y.getId());
                    iApiManagementService.downlineRequest(apiEngineApisVo);
                }
            });
        }
    }

    /**
     * 组装接口基本信息
     */
    private ApiAddDataSourceVo messageFeign(ApiEndpoint data) {
        ApiAddDataSourceVo apiAddDataSourceVo = new ApiAddDataSourceVo();
        // An empty endpoint still yields a blank value object rather than null, so callers can set
        // parameters on it without a null check.
        if (!ObjectUtils.isEmpty(data)) {
            apiAddDataSourceVo.setApiType((byte) 1);
            // The HTTP method is mapped to an operation type code, whose string form is parsed as
            // an int.
            apiAddDataSourceVo.setOperationType(Integer.parseInt(OperationTypeMappingMethod.getTypeByMethod(data.getMethodType()).toString()));
            apiAddDataSourceVo.setRequestMethod(data.getMethodType());
            //内网地址
            String apiUrl = (StringUtils.isEmpty(data.getServerServletContextPath()) ? "" : data.getServerServletContextPath()) + data.getUrl();
            if (StringUtils.isNotEmpty(apiUrl)) {
                // replaceAll collapses double slashes from joining path parts. For example,
                // "/ctx/" + "/users" gives "/ctx//users", which becomes "/ctx/users". Matches
                // don't overlap, so "///" becomes "//".
                apiUrl = apiUrl.replaceAll("//", "/");
            }
            //外网地址
            String apiUrlOut = (StringUtils.isEmpty(data.getServerServletContextPath()) ? "" : data.getServerServletContextPath()) + data.getUrl();
            if (StringUtils.isNotEmpty(apiUrlOut)) {
                apiUrlOut = apiUrlOut.replaceAll("//", "/");
            }
            apiAddDataSourceVo.setApiUri(apiUrl);
            apiAddDataSourceVo.setOutApiUri(apiUrlOut);
            //优先使用中文名
            apiAddDataSourceVo.setApiName(data.getMethodNameChinese() == null ? data.getMethodName() : data.getMethodNameChinese());
            apiAddDataSourceVo.setDescription(data.getMethodDescription());
            apiAddDataSourceVo.setProjectId(data.getProjectId());
            //注册中心应用名称取的服务
            apiAddDataSourceVo.setFrontSubAppCode(data.getApplicationName());
            apiAddDataSourceVo.setPortServiceName(portServiceName);
            apiAddDataSourceVo.setPortContextPath(portContextPath);
            apiAddDataSourceVo.setApiCatehory("1");
            apiAddDataSourceVo.setInDataFormat(0);
            apiAddDataSourceVo.setOutDataFormat(0);

        }
        return apiAddDataSourceVo;
    }

    /**
     * 入参出参信息
     */
    private List<ApiEngineParameter> param(List<ApiAbilityScanParam> data) {
        // Returns null, not an empty list, for no parameters. apabilitylayer then stores null
        // in/out parameters and skips the file check.
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        List<ApiEngineParameter> list = new ArrayList<>();
        data.forEach(x -> {
            ApiEngineParameter apiEngineParameter = new ApiEngineParameter();
            //类型映射，无映射时使用原类型
            String sMap = (String) ScanParamMap.getMAP().get(x.getType());
            apiEngineParameter.setFieldType(StringUtils.isEmpty(sMap) ? x.getType() : sMap);
            apiEngineParameter.setTableFieldName(x.getName());
            // position, mustFlag, id and parentId must be numeric strings; a non-numeric value
            // throws and aborts the whole scan.
            apiEngineParameter.setPosition(Integer.parseInt(x.getPosition()));
            apiEngineParameter.setMustFlag(Integer.parseInt(x.getMustFlag()));
            apiEngineParameter.setId(Long.valueOf(x.getId()));
            apiEngineParameter.setParentId(Long.valueOf(x.getParentId()));
            // A missing grandpaId leaves recursionId null, while a present one must parse as a
            // Long.
            apiEngineParameter.setRecursionId(x.getGrandpaId() == null ? null : Long.valueOf(x.getGrandpaId()));
            list.add(apiEngineParameter);

        });
        return list;
    }
}
