/*
 * Combines DatasetCfgMainMapperCommon with BaseMapper typed to DatasetCfgMain, in the postgresql
 * package, and declares no methods itself.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgMainMapper extends DatasetCfgMainMapperCommon, BaseMapper<DatasetCfgMain> {
}
