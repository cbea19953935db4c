/*
 * Serializable bean for one dataset configuration row: its project, the datasource it reads, its
 * name and the SQL that selects its data, with a soft-delete flag and audit fields.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

/**
 * table_name：dataset_cfg_main
 * table_comment：数据集配置
 */
@Data
public class DatasetCfgMain implements Serializable {
    @Id
    private String id;

    private String projectId;

    /**
     * 数据集 数据源 ID
     */
    private String dsId;

    private String datasetName;

    /**
     * 数据集 查询 SQL
     */
    private String selectSql;

    /**
     * 删除标记("0" 未删除)
     */
    private String delFlag;

    private String createdUserId;

    private String updatedUserId;

    private String createdBy;

    private String updatedBy;

    private Date updatedTime;

    private Date createTime;
}
