/*
 * Mapper for DatasetCfgMain that adds page to BaseMapper; page takes a DatasetCfgMain argument and
 * returns a list of them.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface DatasetCfgMainMapperCommon extends BaseMapper<DatasetCfgMain> {

    List<DatasetCfgMain> page(DatasetCfgMain datasetCfgMain);
}
