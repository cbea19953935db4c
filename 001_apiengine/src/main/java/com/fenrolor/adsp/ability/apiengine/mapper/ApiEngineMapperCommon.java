/*
 * Declares no methods of its own; every method comes from BaseMapper typed to ApiEngineApis.
 */
package com.fenrolor.adsp.ability.apiengine.mapper;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.common.base.BaseMapper;

public interface ApiEngineMapperCommon extends BaseMapper<ApiEngineApis> {


}
