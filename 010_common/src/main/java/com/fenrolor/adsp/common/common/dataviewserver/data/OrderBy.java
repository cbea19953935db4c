package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * One sort key of the query. function changes what is compared, not the direction.
 */
@Data
public class OrderBy {

    private String field;

    /**
     * asc or desc.
     */
    private String order;

    /**
     * chineseSorting orders by the text's GBK form.
     */
    private String function;
}
