/*
 * Combines DatasetDpSceneMainMapperCommon with BaseMapper typed to DatasetDpSceneMain, in the
 * postgresql package, and declares no methods of its own.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMain;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneMainMapper extends DatasetDpSceneMainMapperCommon, BaseMapper<DatasetDpSceneMain> {

}
