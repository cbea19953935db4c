package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.dataviewserver.sdk.entity.PicStore;
import com.fenrolor.common.base.BaseMapper;

/**
 * 数据看板报表存储表 mapper
 */
public interface PicStoreMapper extends BaseMapper<PicStore> {

}
