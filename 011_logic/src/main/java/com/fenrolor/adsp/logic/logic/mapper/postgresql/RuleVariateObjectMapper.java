package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariateObject;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateObjectMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleVariateObjectMapper".
 */
public interface RuleVariateObjectMapper extends RuleVariateObjectMapperCommon, BaseMapper<RuleVariateObject> {
}
