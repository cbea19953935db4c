package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleObjectStructure;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectStructureMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleObjectStructureMapper".
 */
public interface RuleObjectStructureMapper extends RuleObjectStructureMapperCommon, BaseMapper<RuleObjectStructure> {
}
