package com.fenrolor.adsp.common.common.report;

import lombok.Data;

/**
 * One column of a report sheet: its width.
 */
@Data
public class Col {

    /**
     * The width is boxed, so an unset width stays null rather than 0.
     */
    private Integer width;
}
