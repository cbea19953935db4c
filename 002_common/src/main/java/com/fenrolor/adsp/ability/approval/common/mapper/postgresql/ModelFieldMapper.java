/*
 * Declares the ModelField mapper by joining ModelFieldMapperCommon's queries with BaseMapper's
 * generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.adsp.ability.approval.common.mapper.ModelFieldMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ModelFieldMapper extends ModelFieldMapperCommon, BaseMapper<ModelField> {

}
