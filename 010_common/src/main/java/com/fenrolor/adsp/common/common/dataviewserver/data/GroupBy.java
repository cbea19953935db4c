/*
 * One field a query groups by, as kept in QueryParameter.groupBy.
 */
package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

@Data
public class GroupBy {

    private String field;
}
