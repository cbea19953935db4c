package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariateArray;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateArrayMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleVariateArrayMapper".
 */
public interface RuleVariateArrayMapper extends RuleVariateArrayMapperCommon, BaseMapper<RuleVariateArray> {
}
