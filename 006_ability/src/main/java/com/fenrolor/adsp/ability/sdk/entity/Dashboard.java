/*
 * Maps one row of lc_screen_dashboard to a Lombok @Data object. Each field is tied to a column by
 * a javax.persistence annotation. Settings such as style, map, panel list and components are
 * stored as plain strings, so any structure inside them is parsed outside this class.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 仪表盘
 */
@Table(name = "lc_screen_dashboard")
@Data
public class Dashboard {

    @Id
    private String dashboardId;

    @Column(name = "dashboard_name")
    private String dashboardName;

    @Column(name = "dashboard_code")
    private String dashboardCode;

    @Column(name = "status")
    private String status;

    @Column(name = "create_user_name")
    private String createUserName;

    @Column(name = "create_user_id")
    private String createUserId;

    @Column(name = "update_user_name")
    private String updateUserName;

    @Column(name = "update_user_id")
    private String updateUserId;

    @Column(name = "bgimg_id")
    private String bgimgId;

    @Column(name = "project_id")
    private String projectId;

    @Column(name = "style_config")
    private String styleConfig;

    @Column(name = "map_config")
    private String mapConfig;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_time")
    private Date updateTime;

    @Column(name = "panel_list")
    private String panelList;

    @Column(name = "is_template")
    private String isTemplate;

    @Column(name = "description")
    private String description;

    @Transient
    private String projectName;

    @Column(name = "template_tags")
    private String templateTags;

    @Column(name = "img_mode")
    private String imgMode;

    @Column(name = "share")
    private String share;

    @Column(name = "thumbnail")
    private String thumbnail;

    @Column(name = "group_id")
    private String groupId;

    @Column(name = "config")
    private String config;

    @Column(name = "coms")
    private String coms;

    /**
     * Unlike the other columns, this name is the ${variablesColumn} placeholder rather than a
     * literal, so the real column depends on how that placeholder is resolved.
     */
    @Column(name = "${variablesColumn}")
    private String variables;

}
