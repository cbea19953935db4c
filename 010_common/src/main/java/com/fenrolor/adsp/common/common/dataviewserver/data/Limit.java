package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Page number (from 1) and page size of a query.
 */
@Data
@AllArgsConstructor
public class Limit {
    private Integer page;
    private Integer pageSize;
}
