/*
 * Holds style settings for JSON; null fields are dropped, but the primitive booleans always
 * appear, written as false when unset.
 */
package com.fenrolor.adsp.common.common.report.style;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Style {

    private Font font;
    private String format;
    private boolean underline;
    private boolean strike;
    private String color;
    private String bgcolor;
    private Border border;
    private String align;
    private String valign;
    private boolean textwrap;

}
