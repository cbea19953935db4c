/*
 * MyBatis mapper for RuleConstant with three operations keyed by source base id: a select that
 * returns rows as maps, a delete, and a del-flag update.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleConstant;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;
import java.util.Map;

public interface RuleConstantMapperCommon extends BaseMapper<RuleConstant> {

    List<Map<String, Object>> selectBySourceBaseId(Long sourceBaseId);

    void deleteBySourceBaseId(Long sourceBaseId);

    void updateDelFlagBySourceId(Long sourceBaseId);
}
