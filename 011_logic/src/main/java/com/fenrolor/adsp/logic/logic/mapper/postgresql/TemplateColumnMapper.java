package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.TemplateColumn;
import com.fenrolor.adsp.logic.logic.mapper.TemplateColumnMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlTemplateColumnMapper".
 */
public interface TemplateColumnMapper extends TemplateColumnMapperCommon, BaseMapper<TemplateColumn> {
}
