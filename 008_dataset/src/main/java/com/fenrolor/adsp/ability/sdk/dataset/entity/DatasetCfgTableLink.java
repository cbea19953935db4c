/*
 * Serializable bean for one table joined into a dataset: its owning configuration, the table and
 * alias, the parent table it joins, join and link types, display colour, order and datasource.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;

import javax.persistence.Id;

import lombok.Data;

/**
 * table_name：dataset_cfg_table_link
 * table_comment：数据集 关联表
 */
@Data
public class DatasetCfgTableLink implements Serializable {
    @Id
    private String id;

    private String datasetCfgMainId;

    private String tableName;

    private String tableNameAlias;

    private String parentTableName;

    private String parentTableNameAlias;

    private String color;

    private Integer orderNum;

    private String joinType;

    private String linkType;

    private String datasourceId;

    /**
     * 关联条件 JSON
     */
    private String joinOnConditionJson;
}
