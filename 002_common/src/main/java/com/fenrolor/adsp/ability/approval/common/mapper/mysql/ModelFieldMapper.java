/*
 * Mapper in the mysql package that adds no methods to ModelFieldMapperCommon; listing
 * BaseMapper<ModelField> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.adsp.ability.approval.common.mapper.ModelFieldMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ModelFieldMapper extends ModelFieldMapperCommon, BaseMapper<ModelField> {
}
