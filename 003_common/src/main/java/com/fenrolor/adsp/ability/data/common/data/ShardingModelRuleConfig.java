/*
 * Lombok data holder for one sharding rule: mode, logical table, data nodes, sharding column,
 * expression, and data sources keyed by string.
 */
package com.fenrolor.adsp.ability.data.common.data;

import java.util.Map;

import lombok.Data;

@Data
public class ShardingModelRuleConfig {
    private String shardingMode;
    private String names;
    private String logicTable;
    private String actualDataNodes;
    private String shardingColumn;
    private String algorithmExpression;
    private Map<String, DataSourceInfo> dbDataMap;
}
