package com.fenrolor.adsp.common.common.report.style;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * The font of a cell style; unset fields are left out of the JSON, as in Style and Border.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Font {

    private String name;
    private Integer size;
    /**
     * These are Boolean, not boolean, so false and unset stay distinct.
     */
    private Boolean bold;
    private Boolean italic;
}
