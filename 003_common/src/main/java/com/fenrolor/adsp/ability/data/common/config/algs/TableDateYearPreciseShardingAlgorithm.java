/*
 * Routes a row to a physical table named after its logical table plus the four-digit year of the
 * date sharding value, for example t_2025, regardless of the available target names.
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
 *  分表配置：系统时间（精确到年）动态分表
 */
@Slf4j
public class TableDateYearPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Date> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> preciseShardingValue) {
        String logicTableName = preciseShardingValue.getLogicTableName();
        Object value = preciseShardingValue.getValue();
        try {
            Date date;
            // Only Date and String values are accepted. Strings go through Hutool parsing, and any
            // other type or unparsable text ends in the catch below.
            if (value instanceof Date) {
                date = (Date) value;
            } else {
                date = DateUtil.parseDate((String) value);
            }
            int year = DateUtil.year(date);
            return logicTableName + "_" + year;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
            // After logging, the original exception is kept as the cause.
            throw new IllegalArgumentException("Unable to resolve sharding table for value: " + value, e);
        }
    }

}
