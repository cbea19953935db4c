package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginAttribute;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginAttributeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlLogicCustomPluginAttributeMapper".
 */
public interface LogicCustomPluginAttributeMapper extends LogicCustomPluginAttributeMapperCommon, BaseMapper<LogicCustomPluginAttribute> {
}
