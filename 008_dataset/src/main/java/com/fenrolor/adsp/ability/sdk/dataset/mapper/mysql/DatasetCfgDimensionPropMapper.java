/*
 * A MySQL-package mapper for DatasetCfgDimensionProp that joins the common interface with
 * BaseMapper and declares nothing of its own.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgDimensionPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgDimensionPropMapper extends DatasetCfgDimensionPropMapperCommon, BaseMapper<DatasetCfgDimensionProp> {

}
