/*
 * Declares the ModelMeta mapper by combining ModelMetaMapperCommon's queries with BaseMapper's
 * generic operations, with no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.ModelMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ModelMetaMapper extends ModelMetaMapperCommon, BaseMapper<ModelMeta> {

}
