/*
 * Paging setting: page number, size and source, all as strings.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class PageAttrbute {

    private String pageNum;

    private String pageSize;

    private String pageSource;
}
