/*
 * A MySQL-package mapper for DatasetCfgMain that inherits page from the common interface and adds
 * no methods.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMainMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgMainMapper extends DatasetCfgMainMapperCommon, BaseMapper<DatasetCfgMain> {
}
