package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * A column the query groups by.
 */
@Data
public class Dimension {

    private String field;

    private String alias;

    /**
     * Dimensions have the same three fields as Metric, which adds the decimal settings.
     */
    private String aggregator;
}
