/*
 * Manages gateway route records for server sub-applications through one injected mapper, which is
 * the only state the methods share. addServerRoute checks the required fields, then runs three
 * lookups (by sub-app code, by raw context path, and by a Path predicate built from the context
 * path), and inserts a new record only when all three return nothing. deleteServerRoute looks up
 * the records for a sub-app code and marks each one deleted by setting its delete flag rather than
 * removing the row.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.IRouteConfigService;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineGatewayConfigVo;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class RouteConfigServiceImpl implements IRouteConfigService {
    /**
     * The bean name is built from the mybatis.dialect property, so the configured dialect prefix
     * decides which mapper implementation is injected.
     */
    @Resource(name = "${mybatis.dialect}ApiEngineGatewayConfigMapper")
    private ApiEngineGatewayConfigMapperCommon apiEngineGatewayConfigMapperCommon;

    @Override
    public List<ApiEngineGatewayConfig> selectByParam(ApiEngineGatewayConfig record) {
        return apiEngineGatewayConfigMapperCommon.selectByParam(record);
    }

    /**
     * 添加服务路由配置
     */
    @Override
    public Result<Integer> addServerRoute(ApiEngineGatewayConfigVo configVo) {
        // serverSubAppCode and applicationName are only null-checked, but contextPath must be
        // non-blank because the route predicate is built from it.
        if(configVo.getServerSubAppCode() == null
        ||configVo.getApplicationName() == null
        || StringUtils.isBlank(configVo.getContextPath())
        ) {
            return Result.paramNull();
        }
        ApiEngineGatewayConfig queryParam = new ApiEngineGatewayConfig();
        queryParam.setServerSubAppCode(configVo.getServerSubAppCode());
        // Each lookup uses a fresh query object with a single field set, so earlier criteria do
        // not carry into the next check.
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);
        if(CollectionUtils.isNotEmpty(existConfigs)) {
            return Result.error("该serverSubAppCode已存在");
        }
        // 验证contextPath是否存在
        queryParam = new ApiEngineGatewayConfig();
        queryParam.setContextPath(configVo.getContextPath());
        existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);
        if(CollectionUtils.isNotEmpty(existConfigs)) {
            return Result.error("该contextPath已存在");
        }
        // 验证routePredicates是否存在
        String contextPath = configVo.getContextPath();
        if(contextPath.indexOf("/") == 0) {
            contextPath = contextPath.replaceFirst("/","");
        }
        // 去除结尾的/
        if(contextPath.endsWith("/")) {
            contextPath = contextPath.substring(0, contextPath.length() -1 );
        }
        // This predicate check catches context paths that differ from an existing record only by
        // their slashes, since the contextPath lookup above compares the raw value.
        String predicate = String.format("Path=/%s/**", contextPath);
        ApiEngineGatewayConfig queryConfig = new ApiEngineGatewayConfig();
        queryConfig.setRoutePredicates(predicate);
        existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryConfig);
        if(CollectionUtils.isNotEmpty(existConfigs)) {
            return Result.error("该routePredicates已存在");
        }
        LoginUser loginUser = RequestUtils.currentUser();
        ApiEngineGatewayConfig gatewayConfig = new ApiEngineGatewayConfig();
        // The primary key comes from the snowflake generator, while routeId is a separate random
        // UUID.
        gatewayConfig.setId(SnowFlakeUtil.getDistributedId("api-engine-ability"));
        gatewayConfig.setServerSubAppCode(configVo.getServerSubAppCode());
        // The context path is stored as it was submitted; only the predicate uses the normalized
        // form.
        gatewayConfig.setContextPath(configVo.getContextPath());
        gatewayConfig.setDelFlag((byte) 0);
        gatewayConfig.setEnableFlag((byte) 0);
        gatewayConfig.setCreateBy(loginUser.getUserId());
        gatewayConfig.setCreateTime(new Date());
        gatewayConfig.setUpdateTime(new Date());
        gatewayConfig.setRouteId( UUID.randomUUID().toString());
        gatewayConfig.setType((byte) 1);
        gatewayConfig.setCategory((byte) 1);
        gatewayConfig.setRouteUri("lb://".concat(configVo.getApplicationName()));
        gatewayConfig.setRoutePredicates(predicate);
        int i = apiEngineGatewayConfigMapperCommon.insertSelective(gatewayConfig);
        // Returns the row count reported by insertSelective.
        return Result.success(i);
    }

    /**
     * 删除服务路由配置
     */
    @Override
    public Result<Integer> deleteServerRoute(ApiEngineGatewayConfigVo configVo) {
        if(configVo.getServerSubAppCode() == null) {
            return Result.paramNull("serverSubAppCode不能为空");
        }
        ApiEngineGatewayConfig queryParam = new ApiEngineGatewayConfig();
        queryParam.setServerSubAppCode(configVo.getServerSubAppCode());
        List<ApiEngineGatewayConfig> existConfigs = apiEngineGatewayConfigMapperCommon.selectByParam(queryParam);
        // When no record matches the code, the method returns an error and updates nothing.
        if(CollectionUtils.isEmpty(existConfigs)) {
            return Result.error("该serverSubAppCode不已存在");
        }
        LoginUser loginUser = RequestUtils.currentUser();

        int i = 0;
        // One update object is reused for every match, and only its id changes in the loop, so
        // each row gets the same updater, time and delete flag.
        ApiEngineGatewayConfig gatewayConfig = new ApiEngineGatewayConfig();
        gatewayConfig.setUpdateBy(loginUser.getUserId());
        gatewayConfig.setUpdateTime(new Date());
        gatewayConfig.setDelFlag((byte) 1);
        for (ApiEngineGatewayConfig config : existConfigs) {
            gatewayConfig.setId(config.getId());
            i+=apiEngineGatewayConfigMapperCommon.updateByPrimaryKeySelective(gatewayConfig);
        }
        // i adds up the counts from each update, so two matching rows that each update once give
        // 2.
        return Result.success(i);
    }
}
