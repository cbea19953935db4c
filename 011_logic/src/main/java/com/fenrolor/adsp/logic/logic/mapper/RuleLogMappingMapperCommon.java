/*
 * MyBatis mapper for RuleLogMapping.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleLogMapping;
import com.fenrolor.adsp.logic.logic.entity.ex.RuleLogMappingEx;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface RuleLogMappingMapperCommon extends BaseMapper<RuleLogMapping> {

    /**
     * Criteria come in as the extended RuleLogMappingEx type, but results map back to plain
     * RuleLogMapping rows.
     */
    List<RuleLogMapping> selectByParam(RuleLogMappingEx ruleLogMappingEx);
}
