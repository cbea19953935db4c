/*
 * Picks a ShardingSphere database name from the year and month of a date sharding value. The name
 * is built without consulting the available target names, which are only used in the failure
 * message.
 */
package com.fenrolor.adsp.ability.data.common.config.algs;

import cn.hutool.core.date.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

/**
 *  分库配置[年月]：系统时间（精确到月）动态分库分表
 */
@Slf4j
public class DatabaseDateYearMonthPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Date> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> preciseShardingValue) {
        Object value = preciseShardingValue.getValue();
        try {
            Date date;
            if (value instanceof Date) {
                date = (Date) value;
            } else {
                // Strings are parsed by Hutool, and a value of another type fails this cast and is
                // caught below.
                date = DateUtil.parseDate((String) value);
            }
            // The month is zero-padded, so 2025-02-13 becomes db_2025_02.
            String datestr = DateUtil.format(date, "yyyy_MM");
            return "db_" + datestr;
        } catch (Exception e) {
            // This catch only logs. Control then falls through to the exception below, which also
            // lists the available targets.
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }

        List<String> list = new ArrayList<>(availableTargetNames);
        // No database can be chosen for a value that is not a date.
        throw new IllegalArgumentException("Unsupported sharding value " + value + " for targets " + list);
    }

    public static void main(String[] args) {
        Date date = new Date();

        String datestr = DateUtil.format(date, "yyyy_MM");
        System.out.println(datestr);
    }
}
