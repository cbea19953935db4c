package com.fenrolor.common.vo;

import lombok.Data;

/**
 * Paging parameters of a query; both may be null.
 */
@Data
public class PageVO {

    /**
     * Boxed so that an absent value stays null rather than becoming zero.
     */
    private Integer pageNum;

    private Integer pageSize;
}
