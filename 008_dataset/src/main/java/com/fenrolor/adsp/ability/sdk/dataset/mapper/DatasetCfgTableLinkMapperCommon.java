/*
 * Mapper for DatasetCfgTableLink with only the BaseMapper operations it inherits.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgTableLink;
import com.fenrolor.common.base.BaseMapper;

public interface DatasetCfgTableLinkMapperCommon extends BaseMapper<DatasetCfgTableLink> {
}
