package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.TemplateColumn;
import com.fenrolor.adsp.logic.logic.mapper.TemplateColumnMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlTemplateColumnMapper".
 */
public interface TemplateColumnMapper extends TemplateColumnMapperCommon, BaseMapper<TemplateColumn> {
}
