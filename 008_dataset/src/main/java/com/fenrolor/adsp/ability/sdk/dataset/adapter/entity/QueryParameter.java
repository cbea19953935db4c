/*
 * Bean holding every part of one query: paging, grouped and aggregated columns, sorts, group-by
 * fields, filters, a distinct switch, per-field casts and two source type strings.
 */
package com.fenrolor.adsp.ability.sdk.dataset.adapter.entity;

import com.fenrolor.adsp.common.common.dataviewserver.data.Dimension;
import com.fenrolor.adsp.common.common.dataviewserver.data.Filter;
import com.fenrolor.adsp.common.common.dataviewserver.data.GroupBy;
import com.fenrolor.adsp.common.common.dataviewserver.data.Limit;
import com.fenrolor.adsp.common.common.dataviewserver.data.Metric;
import com.fenrolor.adsp.common.common.dataviewserver.data.OrderBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * What SQLAssembling builds a query from; sourceType "postgresql" switches quoting and paging.
 */
@Data
public class QueryParameter {
    /**
     * Not initialised, so it stays null unless set, unlike the collections below.
     */
    private Limit limit;
    /**
     * The collections start empty, so callers can add to them without a null check; the Lombok
     * setters can still replace them with null.
     */
    private List<Dimension> dimensions = new ArrayList<>();
    private List<Metric> metrics = new ArrayList<>();
    private List<OrderBy> orderBy = new ArrayList<>();
    private List<GroupBy> groupBy = new ArrayList<>();
    private List<Filter> filters = new ArrayList<>();
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean distinct;
    private Map<String, String> cast = new HashMap<>();
    private String dataSourceType;
    private String sourceType;
}
