/*
 * Maps one row of lc_screen_panel to a Lombok @Data object. Every field is a string, including the
 * dimension, metric and filter arrays, which are stored as unparsed text.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 图表单元
 */
@Table(name = "lc_screen_panel")
@Data
public class Panel {

    @Id
    private String panelId;

    @Column(name = "panel_name")
    private String panelName;

    /**
     * The name is the ${positionColumn} placeholder rather than a literal column name.
     */
    @Column(name = "${positionColumn}")
    private String position;

    @Column(name = "data")
    private String data;

    @Column(name = "panel_type")
    private String panelType;

    @Column(name = "group_type")
    private String groupType;

    /**
     * No relationship annotation is present, so joining a panel to its dashboard is left to
     * queries.
     */
    @Column(name = "dashboard_id")
    private String dashboardId;

    @Column(name = "dataSet_id")
    private String dataSetId;

    @Column(name = "dimension_arr")
    private String dimensionArr;

    @Column(name = "metric_arr")
    private String metricArr;

    @Column(name = "filter_arr")
    private String filterArr;

}
