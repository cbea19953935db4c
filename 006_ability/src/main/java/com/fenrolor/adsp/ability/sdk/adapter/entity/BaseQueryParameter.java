package com.fenrolor.adsp.ability.sdk.adapter.entity;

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
 * What a query selects, filters, groups, orders and limits; every list starts empty.
 */
@Data
public class BaseQueryParameter {

    /**
     * Every field starts non-null, so callers can add to lists without null checks; setting one to
     * null undoes that.
     */
    private Limit limit = new Limit();

    private List<Dimension> dimensions = new ArrayList<>();

    private List<Metric> metrics = new ArrayList<>();

    private List<OrderBy> orderBy = new ArrayList<>();

    private List<GroupBy> groupBy = new ArrayList<>();

    private List<Filter> filters = new ArrayList<>();

    /**
     * A plain boolean, so it is false unless set.
     */
    private boolean distinct;

    /**
     * Field name to the type it is cast to.
     */
    private Map<String, String> cast = new HashMap<>();
}
