/*
 * A MySQL-package mapper for DatasetDpSceneDimensionProp that combines the common interface with
 * BaseMapper and declares no further methods.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneDimensionPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneDimensionPropMapper extends DatasetDpSceneDimensionPropMapperCommon, BaseMapper<DatasetDpSceneDimensionProp> {
}
