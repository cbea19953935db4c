/*
 * MySQL-package mapper that combines the shared interface with BaseMapper and adds no methods;
 * both parents bind the same entity type.
 */
package com.fenrolor.adsp.sdk.project.mapper.mysql;

import com.fenrolor.adsp.sdk.project.entity.FrontMiniProgramAppAttribute;
import com.fenrolor.adsp.sdk.project.mapper.FrontMiniProgramAppAttributeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontMiniProgramAppAttributeMapper extends FrontMiniProgramAppAttributeMapperCommon, BaseMapper<FrontMiniProgramAppAttribute> {
}
