/*
 * MyBatis mapper for RuleObjectStructure with a select by object id that returns rows as maps, and
 * a delete that takes the entity as the parameter object.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleObjectStructure;
import com.fenrolor.common.base.BaseMapper;

import feign.Param;

import java.util.List;
import java.util.Map;

public interface RuleObjectStructureMapperCommon extends BaseMapper<RuleObjectStructure> {

    List<Map<String, Object>> selectMsgById(@Param("objectId") Long objectId);

    void deleteObjectStructure(RuleObjectStructure objectStructure);
}
