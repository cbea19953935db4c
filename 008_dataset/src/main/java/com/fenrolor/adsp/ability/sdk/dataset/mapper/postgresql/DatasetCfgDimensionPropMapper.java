/*
 * Joins the shared DatasetCfgDimensionPropMapperCommon contract with BaseMapper typed to
 * DatasetCfgDimensionProp, in the postgresql package, and adds no methods.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgDimensionPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgDimensionPropMapper extends DatasetCfgDimensionPropMapperCommon, BaseMapper<DatasetCfgDimensionProp> {

}
