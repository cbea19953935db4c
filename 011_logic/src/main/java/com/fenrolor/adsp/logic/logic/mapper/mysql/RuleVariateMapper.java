package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariate;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleVariateMapper".
 */
public interface RuleVariateMapper extends RuleVariateMapperCommon, BaseMapper<RuleVariate> {
}
