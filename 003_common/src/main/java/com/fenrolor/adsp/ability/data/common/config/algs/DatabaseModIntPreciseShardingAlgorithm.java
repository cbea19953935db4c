/*
 * Picks a database name db_N, where N is the integer sharding value modulo the number of available
 * targets. The target names themselves are ignored.
 */
package com.fenrolor.adsp.ability.data.common.config.algs;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

/**
 *  分库配置：id取模
 */
@Slf4j
public class DatabaseModIntPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Integer> {
    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Integer> preciseShardingValue) {
        Integer shardingSize = availableTargetNames.size();
        assert shardingSize > 0: "common.sharding.table.size configuration must be greater than 0";
        Integer value = preciseShardingValue.getValue();
        int num = 0;
        try {
            // With 3 targets, 7 gives db_1, and Java's % keeps the sign of value. A null value, or
            // zero targets with assertions off, throws here; the error is logged and the result is
            // db_0.
            num = value % shardingSize;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }
        return "db_" + num;
    }
}
