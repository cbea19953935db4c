/*
 * Forwards an online test call for a stored API to a service instance found through discovery and
 * returns the response JSON body. The request is first handed to OnlineCacheUtils with the Redis
 * tool and task executor. The API record is then loaded to pick the service name, and a URL is
 * built from the first instance's host and port plus the request path and query parameters.
 * Identity headers are filled from the logged-in user, and the caller's headers are added except
 * those with identity names. When no instance is registered, a 404 ResponseEntity is returned
 * instead of a body.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.IOnlineTestService;
import com.fenrolor.adsp.ability.apiengine.util.OnlineCacheUtils;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@Slf4j
public class OnlineTestServiceImpl implements IOnlineTestService {

    @Autowired
    private ThreadPoolTaskExecutor globalTaskExecutor;
    @Autowired
    RedisTool redisTool;
    @Autowired
    private DiscoveryClient discoveryClient;

    @Resource(name = "${mybatis.dialect}ApiEngineApisMapper")
    ApiEngineApisMapperCommon apiEngineApisMapperCommon;

    @Override
    public Object innerRequest(ApiOnlineTestInfoVo request) {
        LoginUser loginUser = new LoginUser();
        log.info("loginUser:{}", loginUser);
        Map<String, String> heads = request.getInHeaderParameter();
        // The flag is put into the caller's own header map, so both the cached copy and the
        // forwarded headers carry it.
        heads.put("api-debug", "1");
        //发送消息到redis
        OnlineCacheUtils.syncOnlineCache(heads, request, globalTaskExecutor, redisTool);

        String applicationName = "";
        Long apiId = request.getApiId();
        Byte apiType = request.getApiType();
        String method = request.getRequestMethod();
        String url = request.getInUrl();
        Object requestBody = request.getInBodyParameter();
        Map<String, String> querys = request.getInUrlParameter();
        ApiEngineApisVo apiEngineApisVo = apiEngineApisMapperCommon.selectByPrimaryKey(apiId);
        log.info("API请求:{}", request);
        // API types 0 and 1 both resolve to frontSubAppCode; any other type leaves the service
        // name empty.
        if (0 == apiType) {
            applicationName = apiEngineApisVo.getFrontSubAppCode();
        } else if (1 == apiType) {
            applicationName = apiEngineApisVo.getFrontSubAppCode();
        }

        List<ServiceInstance> instances = discoveryClient.getInstances(applicationName);
        if (instances.isEmpty()) {
            return ResponseEntity.notFound().build();
        }

        // 从服务列表中获取第一个服务实例的信息
        ServiceInstance instance = instances.get(0);
        // A null URL becomes empty and a missing slash is added, so "user/list" becomes
        // "/user/list" and null becomes "/".
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        String targetUrl = "http://" + instance.getHost() + ":" + instance.getPort() + url;
        // Keys and values are appended as given, without encoding. {a=1, b=2} gives "?a=1&b=2"; an
        // empty map appends "?" and the substring removes it again, leaving no query.
        if (null != querys) {
            targetUrl += "?";
            for (Map.Entry<String, String> entry : querys.entrySet()) {
                targetUrl += entry.getKey() + "=" + entry.getValue() + "&";
            }
            //移除最后一个&
            targetUrl = targetUrl.substring(0, targetUrl.length() - 1);
        }


        RestTemplate restTemplate = new RestTemplate();

        HttpHeaders headers = new HttpHeaders();
        // Identity headers are set from the current user first. name and userName are then
        // replaced by their UTF-8 URL-encoded form when non-empty, so non-ASCII text fits in a
        // header: "张三" becomes "%E5%BC%A0%E4%B8%89".
        loginUser = RequestUtils.currentUser();
        headers.set("userId", loginUser.getUserId());
        headers.set("name", loginUser.getName());
        headers.set("userName", loginUser.getUserName());
        if (!StringUtils.isEmpty(loginUser.getName())) {
            try {
                headers.set("name", URLEncoder.encode(loginUser.getName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(loginUser.getUserName())) {
            try {
                headers.set("userName", URLEncoder.encode(loginUser.getUserName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        headers.set("projectId", loginUser.getProjectId());
        headers.set("clientId", loginUser.getClientId());
        headers.set("orgId", loginUser.getOrgId());
        // Headers with null names or identity names are skipped, so the caller cannot override the
        // user identity. Others are added, keeping any value already present under that name.
        for (Map.Entry<String, String> entry : heads.entrySet()) {
            if (entry.getKey() == null || isIdentityHeader(entry.getKey())) {
                continue;
            }
            headers.add(entry.getKey(), entry.getValue());
        }
        // HttpHeaders looks up names case-insensitively, so these defaults apply only when the
        // caller sent no such header in any casing.
        if (!headers.containsKey("Content-Type")) {
            headers.set("Content-Type", "application/json; charset=UTF-8");
        }
        if (!headers.containsKey("Accept")) {
            headers.set("Accept", "application/json");
        }
        if (!headers.containsKey("Accept-Encoding")) {
            headers.set("Accept-Encoding", "");
        }

        // The body is serialized and reparsed so that any body object is sent as a JSONObject.
        JSONObject body = JSONObject.parseObject(JSONObject.toJSONString(requestBody));
        HttpEntity<JSONObject> requestEntity = new HttpEntity<>(body, headers);
        // The method string must match an HttpMethod name.
        HttpMethod httpMethod = HttpMethod.valueOf(method);
        log.info("API在线测试接口地址发送 - apiId:{}, 请求地址:{},请求参数:{},请求方法:{}", apiId, targetUrl, requestEntity, httpMethod);

        ResponseEntity<JSONObject> response = null;
        try {
            // RestTemplate's default error handler throws on 4xx and 5xx responses, so those
            // failures are logged here and rethrown to the caller.
            response = restTemplate.exchange(targetUrl, httpMethod, requestEntity, JSONObject.class);
        } catch (RuntimeException e) {
            log.error("API在线测试接口地址请求报错:{}", e.getMessage(), e);
            throw e;
        }
        log.info("API在线测试接口地址请求结果:{}", response);
        return response == null ? null : response.getBody();
    }

    /**
     * Header names are trimmed and compared case-insensitively, so " USERID" also counts as an
     * identity header.
     */
    private static boolean isIdentityHeader(String name) {
        String[] identityHeaders = {"userId", "name", "userName", "projectId", "clientId", "orgId"};
        for (String identityHeader : identityHeaders) {
            if (identityHeader.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }
}
