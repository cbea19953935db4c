/*
 * Maps a row of lc_screen_fence_data with Lombok accessors: a named fence with its data type and
 * content, its creator and timestamps; each field names its column through @Column.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据看板围栏数据
 */
@Table(name = "lc_screen_fence_data")
@Data
public class FenceData {

    @Id
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "data_type")
    private String dataType;

    @Column(name = "data_content")
    private String dataContent;

    @Column(name = "creator")
    private String creator;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_time")
    private Date updateTime;
}
