package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleObjectStructure;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectStructureMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleObjectStructureMapper".
 */
public interface RuleObjectStructureMapper extends RuleObjectStructureMapperCommon, BaseMapper<RuleObjectStructure> {
}
