package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginInfoMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlLogicCustomPluginInfoMapper".
 */
public interface LogicCustomPluginInfoMapper extends LogicCustomPluginInfoMapperCommon, BaseMapper<LogicCustomPluginInfo> {
}
