/*
 * Maps a row of lc_screen_mappoint: a device placed on a dashboard, with its name, longitude,
 * latitude and state.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据看板设备坐标点
 */
@Table(name = "lc_screen_mappoint")
@Data
public class Mappoint {

    @Id
    private String id;

    @Column(name = "dashboard_id")
    private String dashboardId;

    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "device_name")
    private String deviceName;

    /**
     * Coordinates are kept as strings, so callers must parse them before doing any arithmetic.
     */
    @Column(name = "longitude")
    private String longitude;

    @Column(name = "latitude")
    private String latitude;

    @Column(name = "state")
    private String state;
}
