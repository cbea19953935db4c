/*
 * Routes a row to the table named by the logical table plus the integer sharding value modulo the
 * number of available targets, such as t_1 for value 7 with 3 targets.
 */
package com.fenrolor.adsp.ability.data.common.config.algs;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

/**
 *  分表配置：id取模
 */
@Slf4j
public class TableModIntPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Integer> {
    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Integer> preciseShardingValue) {
        String logicTableName = preciseShardingValue.getLogicTableName();
        Integer shardingSize = availableTargetNames.size();
        assert shardingSize > 0: "common.sharding.table.size configuration must be greater than 0";
        Integer value = preciseShardingValue.getValue();
        Integer num = 0;
        try {
            // A null value, or an empty target list with assertions off, throws here. The catch
            // logs it and the row goes to suffix 0, and Java's % keeps the sign of the value.
            num = value % shardingSize;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }
        return logicTableName + "_" + num;
    }
}
