/*
 * Mapper for DatasetCfgMetricProp with only the BaseMapper operations it inherits.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMetricProp;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgMetricPropMapperCommon extends BaseMapper<DatasetCfgMetricProp> {
}
