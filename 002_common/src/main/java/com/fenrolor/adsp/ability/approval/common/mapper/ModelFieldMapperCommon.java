/*
 * MyBatis mapper for ModelField rows, inheriting every operation from the generic BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.common.base.BaseMapper;

public interface ModelFieldMapperCommon extends BaseMapper<ModelField> {
}
