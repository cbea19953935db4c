/*
 * Declares the MySQL-package mapper for ApiEngineApis records, joining the shared query methods
 * with the base mapper typed to ApiEngineApis.
 */
package com.fenrolor.adsp.ability.apiengine.mapper.mysql;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ApiEngineMapper extends ApiEngineMapperCommon, BaseMapper<ApiEngineApis> {

}
