package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleConstant;
import com.fenrolor.adsp.logic.logic.mapper.RuleConstantMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleConstantMapper".
 */
public interface RuleConstantMapper extends RuleConstantMapperCommon, BaseMapper<RuleConstant> {
}
