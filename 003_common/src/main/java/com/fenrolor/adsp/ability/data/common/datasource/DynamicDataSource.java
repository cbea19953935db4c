/*
 * Routing data source whose target for each connection lookup is the key
 * DynamicContextHolder.peek() currently returns.
 */
package com.fenrolor.adsp.ability.data.common.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {
    @Override
    protected Object determineCurrentLookupKey() {
        return DynamicContextHolder.peek();
    }

}
