package com.fenrolor.adsp.common.common.report;

import lombok.Data;

/**
 * One row of a report sheet: its cells, keyed by column index.
 */
@Data
public class Row {

    /**
     * This is null until set, and building a Cells needs a comparator.
     */
    private Cells cells;
}
