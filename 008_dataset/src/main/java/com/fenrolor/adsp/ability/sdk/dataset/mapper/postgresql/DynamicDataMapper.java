/*
 * Extends DynamicDataMapperCommon alone and, unlike the entity mappers here, does not add
 * BaseMapper.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.mapper.DynamicDataMapperCommon;

public interface DynamicDataMapper extends DynamicDataMapperCommon {

}
