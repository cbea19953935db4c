package com.fenrolor.adsp.common.common.dataviewserver.data;

import java.util.List;

import lombok.Data;

/**
 * Joins its conditions with type "and", "or" or "not".
 */
@Data
public class ConnectFilter extends Filter {
    private String type;
    private List<Filter> condition;
}
