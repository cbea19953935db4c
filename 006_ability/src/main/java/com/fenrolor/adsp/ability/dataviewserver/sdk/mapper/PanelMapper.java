/*
 * Adds to the shared BaseMapper for panels a paged query, plus a select and a delete keyed by a
 * dashboard id.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.Panel;
import com.fenrolor.adsp.common.vo.dataviewserver.PanelVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板看板页主表 mapper
 */
public interface PanelMapper extends BaseMapper<Panel> {
    List<Panel> page(PanelVo panelVo);

    void deleteByDashboardId(String dashboardId);

    List<Panel> selectByDashboardId(String dashboardId);
}
