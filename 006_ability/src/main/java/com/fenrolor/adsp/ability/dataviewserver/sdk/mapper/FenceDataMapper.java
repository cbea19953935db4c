/*
 * Adds to the shared BaseMapper for fence data a paged query driven by a FenceDataVo and a count
 * by id.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.FenceData;
import com.fenrolor.adsp.common.vo.dataviewserver.FenceDataVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板围栏数据表 mapper
 */
public interface FenceDataMapper extends BaseMapper<FenceData> {
    List<FenceData> page(FenceDataVo fenceDataVo);

    int countByPrimaryKey(String id);
}
