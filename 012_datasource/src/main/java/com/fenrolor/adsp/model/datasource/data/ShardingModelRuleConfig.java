/*
 * Holds one sharding rule (mode, logical names, data nodes, sharding column and algorithm
 * expression) plus a string-keyed map of DataSourceInfo; Lombok generates accessors, equals and
 * hashCode.
 */
package com.fenrolor.adsp.model.datasource.data;

import java.util.Map;

import lombok.Data;

/**
 * @Description: 分表建模规则配置
 */
@Data
public class ShardingModelRuleConfig {
    /**
     * 分表类型
     */
    private String shardingMode;
    /**
     * 逻辑数据源名称
     */
    private String  names;
    /**
     * 逻辑表名称
     */
    private String logicTable;
    /**
     * 动态数据节点
     */
    private String actualDataNodes;
    /**
     * 分表字段
     */
    private String shardingColumn;

    /**
     * 分表算法表达式
     */
    private String algorithmExpression;

    private Map<String, DataSourceInfo> dbDataMap;
}
