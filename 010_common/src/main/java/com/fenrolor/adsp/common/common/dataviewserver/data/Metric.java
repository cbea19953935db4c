package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * An aggregated metric column of a query, with its rounding.
 */
@Data
public class Metric {
    private String aggregator;
    private String field;
    private String alias;
    private String decimalRetentionMethod;
    private Integer decimalCount;
}
