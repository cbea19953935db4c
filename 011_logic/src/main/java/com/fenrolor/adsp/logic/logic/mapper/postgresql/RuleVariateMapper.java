package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariate;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleVariateMapper".
 */
public interface RuleVariateMapper extends RuleVariateMapperCommon, BaseMapper<RuleVariate> {
}
