/*
 * A MySQL-package mapper for DatasetDpSceneCondition that joins the common interface with
 * BaseMapper and declares nothing of its own.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneCondition;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneConditionMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneConditionMapper extends DatasetDpSceneConditionMapperCommon, BaseMapper<DatasetDpSceneCondition> {

}
