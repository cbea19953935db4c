/*
 * Holds a resource string with current and historical string lists.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import java.util.List;

import lombok.Data;

@Data
public class BpmnInfo {
    private String resource;
    private List<String> currList;
    private List<String> hisList;
}
