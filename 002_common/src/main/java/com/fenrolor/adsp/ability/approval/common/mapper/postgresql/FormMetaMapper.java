/*
 * Declares the FormMeta mapper by joining the queries of FormMetaMapperCommon with the generic
 * BaseMapper operations, adding no methods.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.FormMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FormMetaMapper extends FormMetaMapperCommon, BaseMapper<FormMeta> {

}
