/*
 * Routes each connection request by the current thread's state. The constructor registers the
 * default and target data sources and resolves them at once, and the lookup key picks one of two
 * names by whether DynamicContextHolder holds a pushed entry.
 */
package com.fenrolor.adsp.shard.sphare.datasource;

import com.fenrolor.adsp.ability.data.common.datasource.DynamicContextHolder;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 混合数据源：当前线程切换了动态数据源（@DataSource）时走 dynamicDataSource，否则走平台库的 shardingDataSource
 */
public class MixDataSource extends AbstractRoutingDataSource {

    public MixDataSource(DataSource defaultTargetDataSource, Map<Object, Object> targetDataSources) {
        setDefaultTargetDataSource(defaultTargetDataSource);
        setTargetDataSources(targetDataSources);
        afterPropertiesSet();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        // Both names must be keys of the targetDataSources map given to the constructor.
        return DynamicContextHolder.peek() == null ? "shardingDataSource" : "dynamicDataSource";
    }
}
