package com.fenrolor.adsp.ability.apiengine.mapper.postgresql;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineGatewayConfigMapperCommon;

/**
 * 数据路由 Postgresql新增字段适配包
 */
public interface ApiEngineGatewayConfigMapper extends ApiEngineGatewayConfigMapperCommon {
}
