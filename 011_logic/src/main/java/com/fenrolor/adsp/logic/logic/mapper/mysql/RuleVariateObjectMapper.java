package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariateObject;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateObjectMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleVariateObjectMapper".
 */
public interface RuleVariateObjectMapper extends RuleVariateObjectMapperCommon, BaseMapper<RuleVariateObject> {
}
