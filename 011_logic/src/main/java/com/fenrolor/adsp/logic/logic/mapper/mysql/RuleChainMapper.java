package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleChainMapper".
 */
public interface RuleChainMapper extends RuleChainMapperCommon, BaseMapper<RuleChain> {
}
