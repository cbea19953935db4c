/*
 * Routes each connection request to the target data source keyed by what
 * DynamicContextHolder.peek() currently returns.
 */
package com.fenrolor.adsp.model.datasource.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 *
 * @Description 动态数据源配置
 *
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return DynamicContextHolder.peek();
    }
}
