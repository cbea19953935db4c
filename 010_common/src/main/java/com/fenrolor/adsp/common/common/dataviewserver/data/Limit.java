package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A page of the result: page number from 1, and its size.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Limit {

    /**
     * Pages count from 1. Both fields are boxed and may be null.
     */
    private Integer page;

    private Integer pageSize;
}
