/*
 * Contract for managing data APIs: paging, reference counts, deletion, adding from data sources,
 * publishing and taking offline, reading and editing chain APIs, cache clearing and online-test
 * lookup. Most methods wrap their output in Result. listQueryApis, selectAppUrl,
 * getApiInfoForOnlineTest, cleanRedis and clearCache instead return raw values or nothing.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.dto.ApiInfoDTO;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface IApiManagementService {

    /**
     * Uses the same ApiEngineApisVo type both as the filter and as the element type of the
     * returned PageInfo page.
     */
    Result<PageInfo<ApiEngineApisVo>> pageRequest(ApiEngineApisVo apiEngineApisVo);

    /**
     * Both count methods take the API view object and return an Integer wrapped in Result.
     */
    Result<Integer> ruleRefCount(ApiEngineApisVo apiEngineApisVo);

    Result<Integer> appRefCount(ApiEngineApisVo apiEngineApisVo);

    /**
     * Returns a list of strings inside the Result rather than a single message.
     */
    Result<List<String>> deleteRequest(ApiEngineApisVo apiEngineApisVo);

    /**
     * Takes a batch of data-source views together with an app id and a before/after value pair. It
     * returns a list of ApiEngineInformation inside Result.
     */
    Result<List<ApiEngineInformation>> addListRequest(List<ApiAddDataSourceVo> apiAddDataSourceVos, String appId, String beforeVal, String afterVal);

    Result<String> addChainApi(ApiAddDataSourceVo apiAddDataSourceVo);

    /**
     * issueRequest and downlineRequest share the same signature, taking the API view object and
     * returning a String Result.
     */
    Result<String> issueRequest(ApiEngineApisVo apisVo);

    Result<String> downlineRequest(ApiEngineApisVo apisVo);

    Result<List<ApiEngineApisVo>> modelIdRequest(ApiAddDataSourceVo apiAddDataSourceVo);

    Result<ApiInfoDTO> getChainAPI(ApiAddDataSourceVo apiAddDataSourceVo);

    /**
     * Besides the view object, this method also takes an access token and an app id.
     */
    Result<String> updateByPrimary(ApiAddDataSourceVo apiAddDataSourceVo,String accessToken,String appID);

    /**
     * 根据应用ID和AppId判断API表列表mysql字段
     * @param apiEngineApisVo 筛选条件
     * @return API列表
     */
    List<ApiEngineInformation> listQueryApis(ApiEngineApisVo apiEngineApisVo);

    /**
     * 激活应用中sql去掉所有应用,仅保留应用内的所有数据API
     */
    void selectAppUrl(List<ApiAddDataSourceVo> apiAddDataSourceVos, String url, String databaseName, String beforeApiName);

    /**
     * 建模应用场景 API Swagger 修改 API基础信息
     */
    Result<String> updateChainApi(ApiAddDataSourceVo apiAddDataSourceVo,String apiPath,String databaseName);

    /**
     * 老api的修改
     */
    Result<String> oldApiAddChain(ApiAddDataSourceVo apiAddDataSourceVo,String beforeDataSourceVal,String afterDataSourceVal);

    /**
     * 根据服务名称获取服务调用信息
     * @param serviceName 服务名称
     */
    ApiOnlineTestInfoVo getApiInfoForOnlineTest(String serviceName);

    /**
     * 根据api集合批量激活api
     */
    Result<List<ApiEngineApisVo>> apis(ApiEngineApisVo apis);

    /**
     * 发布时清楚缓存
     */
    void cleanRedis(String apiId, String apiPath);

    /**
     * 扫描后上线、重新上线接口
     */
    Result<String> issueScanRequest(ApiEngineApisVo apisVo);

    /**
     * Takes the same ApiEngineApisVo parameter as the batch activation method apis, but returns a
     * String Result instead of a list.
     */
    Result<String> batchMovement(ApiEngineApisVo apis);

    /**
     * 应用中 点击删除按钮删除时清缓存
     */
    void clearCache(String url);
}
