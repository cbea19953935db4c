/*
 * Plain data holder for one metric's display settings, such as aggregation, number format,
 * decimals, unit and sort order; Lombok @Data generates the getters, setters, equals, hashCode and
 * toString from all fields.
 */
package com.fenrolor.adsp.common.vo.dataset.data;

import lombok.Data;

/**
 * 度量值属性表(DpSceneMetricProp)表实体类
 */
@Data
public class DpSceneMetricProp {
    /**
     * Record identifier, kept as a String with no generation or validation in this class.
     */
    private String id;

    /**
     * 图表属性键
     */
    private String datasetDpSceneMainId;

    /**
     * 数据集表名
     */
    private String datasetCfgMainId;

    /**
     * 维度名称
     */
    private String propName;

    /**
     * 别名
     */
    private String propCnName;

    /**
     * 排序序号
     */
    private Integer orderNum;

    /**
     * 指标聚合方式
     */
    private String metricAggregator;

    /**
     * 数值格式方式
     */
    private String numberFormatType;

    /**
     * 小数保留方式
     */
    private String decimalRetentionMethod;

    /**
     * 保留小数位数
     */
    private Integer decimalCount;

    /**
     * 数据单位位置
     */
    private String dataUnitPosition;

    /**
     * 数值单位
     */
    private String dataUnit;

    /**
     * 排序类型(默认空值；asc-升序；desc-降序)
     */
    private String orderType;
}
