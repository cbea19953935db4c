/*
 * A MySQL-package mapper for DatasetCfgMetricProp that combines the common interface with
 * BaseMapper and declares nothing further.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMetricPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgMetricPropMapper extends DatasetCfgMetricPropMapperCommon, BaseMapper<DatasetCfgMetricProp> {
}
