/*
 * Shared mapper type for the attribute entity, adding no methods beyond BaseMapper.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.sdk.project.entity.FrontMiniProgramAppAttribute;
import com.fenrolor.common.base.BaseMapper;

public interface FrontMiniProgramAppAttributeMapperCommon extends BaseMapper<FrontMiniProgramAppAttribute> {

}
