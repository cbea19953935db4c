/*
 * MyBatis mapper for FormMeta rows, inheriting every operation from the generic BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.common.base.BaseMapper;

public interface FormMetaMapperCommon extends BaseMapper<FormMeta> {
}
