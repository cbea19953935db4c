package com.fenrolor.adsp.ability.apiengine.mapper.mysql;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;

/**
 *数据API MYSQL新增字段适配包
 */
public interface ApiEngineApisMapper extends ApiEngineApisMapperCommon {
}
