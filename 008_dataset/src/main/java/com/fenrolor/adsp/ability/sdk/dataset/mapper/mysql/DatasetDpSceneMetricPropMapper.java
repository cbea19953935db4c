/*
 * A MySQL-package mapper for DatasetDpSceneMetricProp that joins the common interface with
 * BaseMapper and declares nothing of its own.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMetricPropMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneMetricPropMapper extends DatasetDpSceneMetricPropMapperCommon, BaseMapper<DatasetDpSceneMetricProp> {
}
