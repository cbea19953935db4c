/*
 * MyBatis mapper for RuleChainLogicData.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleChainLogicData;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RuleChainLogicDataMapperCommon extends BaseMapper<RuleChainLogicData> {
    /**
     * Returns a list for one rule id, which is exposed to the statement as ruleId.
     */
    List<RuleChainLogicData> selectPageByCursor(@Param("ruleId") Long ruleId);
}
