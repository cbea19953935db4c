/*
 * Holds one metric column of a dataset with the same identity fields as the dimension property,
 * plus display formatting: a number format, decimal handling and count, and a unit with its
 * position. Lombok @Data generates the accessors.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;

import javax.persistence.Id;

import lombok.Data;

@Data
public class DatasetCfgMetricProp implements Serializable {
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
     * 默认字段序列
     */
    private Integer orderNum;

    /**
     * 数字格式
     */
    private String numberFormatType;

    /**
     * 小数位保留方式
     */
    private String decimalRetentionMethod;

    /**
     * 小数保留位数
     */
    private Integer decimalCount;

    /**
     * 数据单位位置
     */
    private String dataUnitPosition;

    /**
     * 单位
     */
    private String dataUnit;

    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
     * this value stays unchanged.
     */
    private static final long serialVersionUID = 1L;
}
