package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleChainLogicData;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainLogicDataMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleChainLogicDataMapper".
 */
public interface RuleChainLogicDataMapper extends RuleChainLogicDataMapperCommon, BaseMapper<RuleChainLogicData> {
}
