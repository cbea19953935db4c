/*
 * PostgreSQL-package mapper with the same simple name as the MySQL one, told apart only by
 * package, and likewise adding no methods.
 */
package com.fenrolor.adsp.sdk.project.mapper.postgresql;

import com.fenrolor.adsp.sdk.project.entity.FrontMiniProgramAppAttribute;
import com.fenrolor.adsp.sdk.project.mapper.FrontMiniProgramAppAttributeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontMiniProgramAppAttributeMapper extends FrontMiniProgramAppAttributeMapperCommon, BaseMapper<FrontMiniProgramAppAttribute> {
}
