/*
 * MyBatis mapper for RuleObject that uses only the operations inherited from BaseMapper.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.RuleObject;
import com.fenrolor.common.base.BaseMapper;

public interface RuleObjectMapperCommon extends BaseMapper<RuleObject> {
}
