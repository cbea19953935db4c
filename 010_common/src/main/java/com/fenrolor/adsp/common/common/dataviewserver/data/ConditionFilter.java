package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;

/**
 * field operator value; the value is a list for "in".
 */
@Data
public class ConditionFilter extends Filter {
    private String field;
    private Object value;
    private String operator;
}
