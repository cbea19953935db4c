package com.fenrolor.adsp.common.common.dataviewserver.data;

/**
 * A WHERE filter: a ConnectFilter joining filters, or a ConditionFilter on one field.
 */
public abstract class Filter {
}
