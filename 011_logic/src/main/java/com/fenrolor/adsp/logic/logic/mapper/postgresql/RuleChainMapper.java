package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleChainMapper".
 */
public interface RuleChainMapper extends RuleChainMapperCommon, BaseMapper<RuleChain> {
}
