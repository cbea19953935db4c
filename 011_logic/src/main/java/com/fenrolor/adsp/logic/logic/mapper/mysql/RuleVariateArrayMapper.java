package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleVariateArray;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateArrayMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlRuleVariateArrayMapper".
 */
public interface RuleVariateArrayMapper extends RuleVariateArrayMapperCommon, BaseMapper<RuleVariateArray> {
}
