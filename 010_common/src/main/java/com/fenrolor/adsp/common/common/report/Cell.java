package com.fenrolor.adsp.common.common.report;

import lombok.Data;

/**
 * One cell of a report sheet: the text it shows.
 */
@Data
public class Cell {

    /**
     * Only the text is kept; this class has no style field.
     */
    private String text;
}
