package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * A selected dimension column of a query; a null aggregator selects the column as it is.
 */
@Data
public class Dimension {
    private String aggregator;
    private String field;
    private String alias;
}
