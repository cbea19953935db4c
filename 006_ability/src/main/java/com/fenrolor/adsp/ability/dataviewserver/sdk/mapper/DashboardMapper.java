/*
 * Adds dashboard queries to the shared BaseMapper: a paged listing with its count, counts by name
 * and by panel, status read and write, and id-based select, insert and update.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.Dashboard;
import com.fenrolor.adsp.common.vo.dataviewserver.DashboardVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 数据看板表 mapper
 */
public interface DashboardMapper extends BaseMapper<Dashboard> {
    List<Dashboard> page(DashboardVo dashboardVo);

    Integer queryByCount(DashboardVo dashboardVo);

    int countByDashboardName(String dashboardName);

    String getStatusById(String dashboardId);

    void changeStatus(@Param("status") String status, @Param("dashboardId") String dashboardId);

    int countByPanelList(String panelId);

    Dashboard selectById(DashboardVo dashboardVo);

    void insertValue(Dashboard dashboard);

    void updateValueByID(Dashboard dashboard);
}
