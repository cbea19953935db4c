package com.fenrolor.adsp.ability.apiengine.mapper.mysql;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;

/**
 * 数据路由 MYSQL新增字段适配包
 */
public interface ApiEngineGatewayConfigMapper extends ApiEngineGatewayConfigMapperCommon {

}
