/*
 * Picks the physical table for a row by appending an underscore and an index to the logic table
 * name. The index is the absolute MurmurHash32 of the sharding value's string modulo the shard
 * count, so with two shards it is 0 or 1. When the JVM runs with assertions enabled, the
 * shard-count string is first checked to be non-empty, numeric and positive. A main method prints
 * the index that a sample key gets under 512 shards.
 */
package com.fenrolor.adsp.shard.sphare.algorithm;

import cn.hutool.core.lang.hash.MurmurHash;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

@Slf4j
public class TablePreciseShardingAlgorithm implements PreciseShardingAlgorithm<Comparable<?>> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Comparable<?>> preciseShardingValue) {
        String LogicTableName = preciseShardingValue.getLogicTableName();

        String shardingTableSize = "2";
        // These checks run only when assertions are enabled with -ea. Otherwise a bad count
        // reaches parseInt inside the try block below.
        assert shardingTableSize != null && shardingTableSize.length() > 0 : LogicTableName
                + " The number of shards is not set. Configure the parameter common.sharding.table.size";
        assert shardingTableSize.matches("\\d+") : "common.sharding.table.size configuration is not in numeric format";
        assert Integer.parseInt(shardingTableSize) > 0 : "common.sharding.table.size configuration must be greater than 0";

        String value = preciseShardingValue.getValue().toString();
        // If hashing or parsing throws, num stays 0, so the row falls to LogicTableName_0.
        int num = 0;
        try {
             num = Math.abs(MurmurHash.hash32(value)) % Integer.parseInt(shardingTableSize);
        }catch (Exception e){
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }
        // The value is hashed again only for this log line, and it gives the same hash that
        // produced num.
        log.warn("LogicTableName={},value={},MurmurHash.hash32={},num={}",LogicTableName,value,MurmurHash.hash32(value),num);
        // With logic table t_order and num 1, the result is t_order_1.
        return LogicTableName + "_" + num;
    }

    /**
     * The index is computed the same way as doSharding but with 512 shards instead of the
     * configured count.
     */
    public static void main(String[] args) {
        int num = Math.abs(MurmurHash.hash32("6656821750627569664")) % 512;
        System.out.println(num);
    }

}
