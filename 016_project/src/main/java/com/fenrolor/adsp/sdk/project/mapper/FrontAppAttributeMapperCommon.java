/*
 * Dialect-neutral mapper contract for FrontAppAttribute rows that adds no queries beyond the
 * generic BaseMapper ones.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.sdk.project.entity.FrontAppAttribute;
import com.fenrolor.common.base.BaseMapper;

public interface FrontAppAttributeMapperCommon extends BaseMapper<FrontAppAttribute> {
}
