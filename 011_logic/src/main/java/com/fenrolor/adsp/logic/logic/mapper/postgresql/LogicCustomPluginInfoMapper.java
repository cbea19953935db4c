package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginInfoMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlLogicCustomPluginInfoMapper".
 */
public interface LogicCustomPluginInfoMapper extends LogicCustomPluginInfoMapperCommon, BaseMapper<LogicCustomPluginInfo> {
}
