package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleConstant;
import com.fenrolor.adsp.logic.logic.mapper.RuleConstantMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleConstantMapper".
 */
public interface RuleConstantMapper extends RuleConstantMapperCommon, BaseMapper<RuleConstant> {
}
