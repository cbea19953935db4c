/*
 * MySQL-package mapper that declares no members beyond the shared parameter mapper.
 */
package com.fenrolor.adsp.ability.apiengine.mapper.mysql;

import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineParameterMapperCommon;

public interface ApiEngineParameterMapper extends ApiEngineParameterMapperCommon {

}
