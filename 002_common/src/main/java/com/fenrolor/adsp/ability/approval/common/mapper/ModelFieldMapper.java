/*
 * Data access for ModelField records; it declares nothing beyond what BaseMapper provides.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.common.base.BaseMapper;

public interface ModelFieldMapper extends BaseMapper<ModelField> {
}
