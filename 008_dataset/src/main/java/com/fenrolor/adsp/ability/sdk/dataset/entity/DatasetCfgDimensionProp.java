/*
 * Holds one dimension column of a dataset: the owning dataset id, the table and column name, an
 * alias and Chinese label, the database type and an ascending sort order for its values. Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;

import javax.persistence.Id;

import lombok.Data;

@Data
public class DatasetCfgDimensionProp implements Serializable {
    /**
     * id（主键）
     */
    @Id
    private String id;

    /**
     * 数据集ID(模型主体表ID)
     */
    private String datasetCfgMainId;

    /**
     * 表名称
     */
    private String tableName;

    /**
     * 字段名称
     */
    private String propColumnName;

    /**
     * 字段别名
     */
    private String propAliasName;

    /**
     * 字段中文名
     */
    private String propCnName;

    /**
     * 字段类型(数据库中字段类型)
     */
    private String propType;

    /**
     * 字段值排序(升序)
     */
    private Integer orderNum;

    private static final long serialVersionUID = 1L;
}
