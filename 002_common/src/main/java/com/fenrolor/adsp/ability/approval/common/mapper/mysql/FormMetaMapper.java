/*
 * Mapper in the mysql package that adds no methods to FormMetaMapperCommon; listing
 * BaseMapper<FormMeta> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.FormMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FormMetaMapper extends FormMetaMapperCommon, BaseMapper<FormMeta> {
}
