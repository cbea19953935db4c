/*
 * Binds the FrontAppAttribute mapper for the postgresql package, re-extending the common interface
 * and BaseMapper without new methods.
 */
package com.fenrolor.adsp.sdk.project.mapper.postgresql;

import com.fenrolor.adsp.sdk.project.entity.FrontAppAttribute;
import com.fenrolor.adsp.sdk.project.mapper.FrontAppAttributeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontAppAttributeMapper extends FrontAppAttributeMapperCommon, BaseMapper<FrontAppAttribute> {
}
