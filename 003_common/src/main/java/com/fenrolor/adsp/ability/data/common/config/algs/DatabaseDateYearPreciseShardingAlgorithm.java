/*
 * Picks a ShardingSphere database name from the year of a date sharding value, such as db_2025,
 * without using the available target names to build it.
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
 *  分库配置[年]：系统时间（精确到年）动态分库分表
 */
@Slf4j
public class DatabaseDateYearPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Date> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> preciseShardingValue) {
        Object value = preciseShardingValue.getValue();
        try {
            Date date;
            // A Date is used as is, and anything else is cast to String and parsed. A failed cast
            // or parse is logged and rethrown as IllegalArgumentException with the cause kept.
            if (value instanceof Date) {
                date = (Date) value;
            } else {
                date = DateUtil.parseDate((String) value);
            }
            int year = DateUtil.year(date);
            return "db_" + year;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
            throw new IllegalArgumentException("Unsupported sharding value: " + value, e);
        }
    }

}
