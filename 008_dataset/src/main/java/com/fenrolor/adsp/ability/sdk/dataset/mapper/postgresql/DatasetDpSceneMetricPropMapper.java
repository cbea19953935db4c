/*
 * Combines DatasetDpSceneMetricPropMapperCommon with BaseMapper typed to DatasetDpSceneMetricProp
 * in the postgresql package; the metric service below calls its delete and insertSelective.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMetricPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneMetricPropMapper extends DatasetDpSceneMetricPropMapperCommon, BaseMapper<DatasetDpSceneMetricProp> {

}
