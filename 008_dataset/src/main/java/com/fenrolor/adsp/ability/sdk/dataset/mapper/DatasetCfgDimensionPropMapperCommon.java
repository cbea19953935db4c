/*
 * Mapper for DatasetCfgDimensionProp that adds nothing beyond the inherited BaseMapper operations.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgDimensionProp;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgDimensionPropMapperCommon extends BaseMapper<DatasetCfgDimensionProp> {
}
