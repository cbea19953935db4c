/*
 * A MySQL-package mapper for DatasetCfgTableLink that combines the common interface with
 * BaseMapper and adds nothing.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgTableLink;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgTableLinkMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgTableLinkMapper extends DatasetCfgTableLinkMapperCommon, BaseMapper<DatasetCfgTableLink> {
}
