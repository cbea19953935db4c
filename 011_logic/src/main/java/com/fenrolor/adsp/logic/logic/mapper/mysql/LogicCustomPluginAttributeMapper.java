package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginAttribute;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginAttributeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlLogicCustomPluginAttributeMapper".
 */
public interface LogicCustomPluginAttributeMapper extends LogicCustomPluginAttributeMapperCommon, BaseMapper<LogicCustomPluginAttribute> {
}
