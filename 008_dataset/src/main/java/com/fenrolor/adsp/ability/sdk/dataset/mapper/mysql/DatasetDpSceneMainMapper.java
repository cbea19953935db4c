/*
 * A MySQL-package mapper for DatasetDpSceneMain that combines the common interface with BaseMapper
 * and adds nothing.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMain;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetDpSceneMainMapper extends DatasetDpSceneMainMapperCommon, BaseMapper<DatasetDpSceneMain> {
}
