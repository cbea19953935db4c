package com.fenrolor.adsp.ability.apiengine.mapper.postgresql;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;

/**
 * 数据API 适配postgres数据库包
 */
public interface ApiEngineApisMapper extends ApiEngineApisMapperCommon{
}
