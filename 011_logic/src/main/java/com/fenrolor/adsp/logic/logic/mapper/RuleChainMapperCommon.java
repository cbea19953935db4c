/*
 * MyBatis mapper for RuleChain with a select and an update driven by the entity, plus a list query
 * by rule id.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RuleChainMapperCommon extends BaseMapper<RuleChain> {
    List<RuleChain> selectByParam(RuleChain chain);

    void updateByUpdateMsg(RuleChain chain);

    List<RuleChain> selectPageByCursor(@Param("ruleId") Long ruleId);
}
