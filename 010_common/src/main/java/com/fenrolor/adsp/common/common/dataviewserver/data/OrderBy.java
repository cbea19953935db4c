package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * One ORDER BY entry; function "chineseSorting" orders by the GBK form of the column.
 */
@Data
public class OrderBy {
    private String field;
    private String order;
    private String function;
}
