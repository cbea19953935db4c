package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleObject;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleObjectMapper".
 */
public interface RuleObjectMapper extends RuleObjectMapperCommon, BaseMapper<RuleObject> {
}
