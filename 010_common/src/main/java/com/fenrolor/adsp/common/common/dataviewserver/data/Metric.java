package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * An aggregated column of the query.
 */
@Data
public class Metric {

    private String field;

    private String alias;

    private String aggregator;

    private String decimalRetentionMethod;

    /**
     * This is boxed, so it stays null when no decimal count is given.
     */
    private Integer decimalCount;
}
