package com.fenrolor.adsp.common.common.dataviewserver.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A condition on one field: the operator and its value (a list for in).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ConditionFilter extends Filter {

    private String field;

    /**
     * The operator is kept as plain text; nothing here checks it.
     */
    private String operator;

    private Object value;
}
