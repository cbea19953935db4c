/*
 * PostgreSQL-package counterpart of the MySQL ApiEngineMapper, with the same shared queries and
 * the base mapper typed to ApiEngineApis.
 */
package com.fenrolor.adsp.ability.apiengine.mapper.postgresql;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ApiEngineMapper extends ApiEngineMapperCommon, BaseMapper<ApiEngineApis> {

}
