/*
 * Mapper in the mysql package that adds no methods to ModelMetaMapperCommon; listing
 * BaseMapper<ModelMeta> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.ModelMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ModelMetaMapper extends ModelMetaMapperCommon, BaseMapper<ModelMeta> {
}
