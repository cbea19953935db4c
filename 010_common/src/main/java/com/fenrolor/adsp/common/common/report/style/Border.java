/*
 * Holds the four edges of a border as string lists; null edges are left out of JSON.
 */
package com.fenrolor.adsp.common.common.report.style;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Border {

    private List<String> bottom;
    private List<String> top;
    private List<String> left;
    private List<String> right;
}
