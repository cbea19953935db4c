/*
 * Table-mapped row of one property of a plan object, with whether it acts as a dimension, a metric
 * or both, its aggregator, sort type and aliases.
 */
package com.fenrolor.adsp.common.common.dataviewserver.data;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据看板计划附属属性: a field of a plan object, marked as dimension and/or metric.
 */
@Table(name = "lc_screen_plan_property")
@Data
public class PlanProperty {

    /**
     * The id comes from the JDBC generator rather than being set by the caller.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private Long id;

    @Column(name = "object_id")
    private String objectId;

    @Column(name = "prop_name")
    private String propName;

    @Column(name = "prop_label")
    private String propLabel;

    @Column(name = "prop_type")
    private String propType;

    /**
     * The dimension and metric flags are kept as strings; this class sets no allowed values.
     */
    @Column(name = "is_dimension")
    private String isDimension;

    @Column(name = "is_metric")
    private String isMetric;

    /**
     * The aggregator is kept twice, as its code and as its Chinese display name.
     */
    @Column(name = "metric_aggregator_code")
    private String metricAggregatorCode;

    @Column(name = "metric_aggregator_cn_name")
    private String metricAggregatorCnName;

    @Column(name = "order_type")
    private String orderType;

    /**
     * A property can carry one alias for its dimension use and another for its metric use.
     */
    @Column(name = "dimension_alias")
    private String dimensionAlias;

    @Column(name = "metric_alias")
    private String metricAlias;
}
