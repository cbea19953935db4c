/*
 * MyBatis mapper for RuleRuleSource that re-declares four inherited insert and update methods. It
 * also adds an int count by source id and a select driven by an entity.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleRuleSource;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface RuleRuleSourceMapperCommon extends BaseMapper<RuleRuleSource> {


    int countBySourceId(Long sourceId);

    @Override
    int insert(RuleRuleSource ruleSource);

    @Override
    int insertSelective(RuleRuleSource record);

    List<RuleRuleSource> selectByParam(RuleRuleSource ruleSource);

    @Override
    int updateByPrimaryKeySelective(RuleRuleSource ruleRuleSource);

    @Override
    int updateByPrimaryKey(RuleRuleSource ruleSource);

}
