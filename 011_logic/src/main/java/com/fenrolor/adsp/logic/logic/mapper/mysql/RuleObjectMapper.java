package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleObject;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleObjectMapper".
 */
public interface RuleObjectMapper extends RuleObjectMapperCommon, BaseMapper<RuleObject> {
}
