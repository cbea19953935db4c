package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.dataviewserver.sdk.entity.ChartSingle;
import com.fenrolor.common.base.BaseMapper;

/**
 * 数据看板构件单对象操作数据表 mapper
 */
public interface ChartSingleMapper extends BaseMapper<ChartSingle> {

}
