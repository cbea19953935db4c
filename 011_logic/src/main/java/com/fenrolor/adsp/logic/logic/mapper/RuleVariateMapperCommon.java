/*
 * MyBatis mapper for RuleVariate with the same three source-base-id operations: a select as maps,
 * a delete and a del-flag update.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleVariate;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;
import java.util.Map;

public interface RuleVariateMapperCommon extends BaseMapper<RuleVariate> {

    List<Map<String, Object>>  selectBySourceBaseId(Long sourceBaseId);

    void deleteBySourceBaseId(Long sourceBaseId);

    void updateDelFlagBySourceId(Long sourceBaseId);
}
