/*
 * Combines DatasetDpSceneConditionMapperCommon with BaseMapper typed to DatasetDpSceneCondition in
 * the postgresql package; the condition service below calls its delete and insertSelective.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneCondition;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneConditionMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneConditionMapper extends DatasetDpSceneConditionMapperCommon, BaseMapper<DatasetDpSceneCondition> {

}
