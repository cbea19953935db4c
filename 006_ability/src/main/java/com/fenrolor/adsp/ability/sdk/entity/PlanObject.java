/*
 * Maps a row of lc_screen_plan_object, one dataset of a dashboard: its name, project and product,
 * the data source id and physical meta object name, and who created and last updated it, with
 * their names and times.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 数据看板计划（数据集）
 */
@Table(name = "lc_screen_plan_object")
@Data
public class PlanObject {

    @Id
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "project_id")
    private String projectId;

    @Column(name = "product_id")
    private String productId;

    @Column(name = "ds_id")
    private String dsId;

    @Column(name = "physical_meta_object_name")
    private String physicalMetaObjectName;

    @Column(name = "create_by")
    private String createBy;

    @Column(name = "create_user_name")
    private String createUserName;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @Column(name = "update_user_name")
    private String updateUserName;

    @Column(name = "update_time")
    private Date updateTime;

    /**
     * Transient, so the attributes are not stored in this table; the list stays null until code
     * sets it.
     */
    @Transient
    private List<PlanProperty> attributes;
}
