/*
 * Adds to the shared BaseMapper a paged query, and a count and a delete scoped by dashboard id and
 * device type name.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.Mappoint;
import com.fenrolor.adsp.common.vo.dataviewserver.MappointVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 数据看板设备坐标点从表 mapper
 */
public interface MappointMapper extends BaseMapper<Mappoint> {
    List<Mappoint> page(MappointVo mappointVo);

    int dashboardIdCount(@Param("dashboardId") String dashboardId, @Param("deviceTypeName") String deviceTypeName);

    void deleteByDashboardId(@Param("dashboardId") String dashboardId, @Param("deviceTypeName") String deviceTypeName);
}
