package com.fenrolor.adsp.common.common.dataviewserver.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Joins its filters with and, or or not.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ConnectFilter extends Filter {

    private String type;

    /**
     * This may hold further ConnectFilters, so filters nest to any depth. It starts empty, not
     * null.
     */
    private List<Filter> condition = new ArrayList<>();
}
