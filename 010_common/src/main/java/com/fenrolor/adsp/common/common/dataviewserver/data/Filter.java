package com.fenrolor.adsp.common.common.dataviewserver.data;

/**
 * A filter of the query: a connection of filters or a condition on a field.
 */
public abstract class Filter {
}
