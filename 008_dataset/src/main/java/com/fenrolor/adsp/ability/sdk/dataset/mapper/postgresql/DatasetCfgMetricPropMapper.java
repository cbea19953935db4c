/*
 * Combines DatasetCfgMetricPropMapperCommon with BaseMapper typed to DatasetCfgMetricProp, in the
 * postgresql package, and declares no further methods.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMetricPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgMetricPropMapper extends DatasetCfgMetricPropMapperCommon, BaseMapper<DatasetCfgMetricProp> {

}
