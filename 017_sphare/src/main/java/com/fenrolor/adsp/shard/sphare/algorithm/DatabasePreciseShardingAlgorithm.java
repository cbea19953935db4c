/*
 * Routes a row to one of two databases by hashing the string form of its sharding value with
 * 32-bit MurmurHash. The hash's absolute value modulo the shard count gives the index, which is
 * returned as testdb0 or testdb1.
 */
package com.fenrolor.adsp.shard.sphare.algorithm;

import cn.hutool.core.lang.hash.MurmurHash;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

@Slf4j
public class DatabasePreciseShardingAlgorithm implements PreciseShardingAlgorithm<Comparable<?>> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Comparable<?>> preciseShardingValue) {
        String shardingDbSize = "2";
        String value = preciseShardingValue.getValue().toString();
        // If the hash or parse step throws, the error is logged and num keeps this 0, so the row
        // goes to testdb0.
        int num = 0;
        try {
            num = Math.abs(MurmurHash.hash32(value)) % Integer.parseInt(shardingDbSize);
        }catch (Exception e){
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }
        // For example, an index of 1 yields testdb1.
        return "testdb"+num;
    }
}
