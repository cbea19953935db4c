/*
 * MyBatis mapper for TemplateColumn that relies solely on BaseMapper's inherited operations.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.TemplateColumn;
import com.fenrolor.common.base.BaseMapper;

public interface TemplateColumnMapperCommon extends BaseMapper<TemplateColumn> {
}
