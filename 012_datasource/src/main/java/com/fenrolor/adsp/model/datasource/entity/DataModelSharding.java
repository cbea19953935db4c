/*
 * Maps a row of lc_data_model_sharding: data source id, table name and algorithm expression, keyed
 * by id, with a delete flag.
 */
package com.fenrolor.adsp.model.datasource.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据模型分片：模型表在其数据源上按算法分表
 */
@Data
@Table(name = "lc_data_model_sharding")
public class DataModelSharding {
    @Id
    private String id;
    private String datasourceId;
    private String reTableName;
    private String algorithmExpression;
    private Byte delFlag;
}
