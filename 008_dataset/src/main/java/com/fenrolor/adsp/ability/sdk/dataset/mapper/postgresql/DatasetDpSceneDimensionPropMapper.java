/*
 * Combines DatasetDpSceneDimensionPropMapperCommon with BaseMapper typed to
 * DatasetDpSceneDimensionProp in the postgresql package; the dimension service below calls its
 * delete and insertSelective.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneDimensionPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneDimensionPropMapper extends DatasetDpSceneDimensionPropMapperCommon, BaseMapper<DatasetDpSceneDimensionProp> {

}
