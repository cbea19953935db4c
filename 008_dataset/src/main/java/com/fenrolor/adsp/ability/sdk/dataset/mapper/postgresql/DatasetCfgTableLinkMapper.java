/*
 * Combines DatasetCfgTableLinkMapperCommon with BaseMapper typed to DatasetCfgTableLink, in the
 * postgresql package, and declares no further methods.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgTableLink;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgTableLinkMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgTableLinkMapper extends DatasetCfgTableLinkMapperCommon, BaseMapper<DatasetCfgTableLink> {
}
