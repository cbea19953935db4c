package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleChainLogicData;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainLogicDataMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleChainLogicDataMapper".
 */
public interface RuleChainLogicDataMapper extends RuleChainLogicDataMapperCommon, BaseMapper<RuleChainLogicData> {
}
