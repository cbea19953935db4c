/*
 * Picks a ShardingSphere database name from the month of a date sharding value, giving db_1
 * through db_12. The available target names are never consulted, and the same month of every year
 * shares one database.
 */
package com.fenrolor.adsp.ability.data.common.config.algs;

import cn.hutool.core.date.DateUtil;

import java.util.Collection;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

/**
 *  分库配置[月]：系统时间（精确到月）动态分库分表
 */
@Slf4j
public class DatabaseDateMonthPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Date> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> preciseShardingValue) {
        Object value = preciseShardingValue.getValue();
        try {
            Date date;
            // The value may arrive as a Date or as a date string. Any other type fails the String
            // cast and ends in the exception below.
            if (value instanceof Date) {
                date = (Date) value;
            } else {
                date = DateUtil.parseDate((String) value);
            }
            // DateUtil.month counts from 0, so 2025-02-13 gives 1 and the result is db_2.
            int month = DateUtil.month(date) + 1;
            return "db_" + month;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
            throw new IllegalArgumentException("Unsupported sharding value: " + value, e);
        }
    }

    public static void main(String[] args) {
        Date date = DateUtil.parseDate("2025-02-13 10:00:00");

        int month = DateUtil.month(date);
        System.out.println(month);
    }
}
