/*
 * Routes a row to a physical table named after its logical table plus the zero-padded year and
 * month of the date sharding value. The available target names are ignored when building the name.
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
 *  分表配置[年月]：系统时间（精确到月）动态分表
 */
@Slf4j
public class TableDateYearMonthPreciseShardingAlgorithm implements PreciseShardingAlgorithm<Date> {

    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> preciseShardingValue) {
        String logicTableName = preciseShardingValue.getLogicTableName();
        Object value = preciseShardingValue.getValue();
        try {
            Date date;
            // Dates are used directly and strings are parsed. Other types fail the cast and are
            // rethrown as IllegalArgumentException naming the table.
            if (value instanceof Date) {
                date = (Date) value;
            } else {
                date = DateUtil.parseDate((String) value);
            }
            // For logical table t and 2025-02-13 this yields t_2025_02, returned without checking
            // it against availableTargetNames.
            String datestr = DateUtil.format(date, "yyyy_MM");
            return logicTableName + "_" + datestr;
        } catch (Exception e) {
            log.error("获取分片表序号异常：errMsg={},e.stackTrace={}", e.getMessage(), ExceptionUtils.getStackTrace(e));
            throw new IllegalArgumentException("Unsupported sharding value for table " + logicTableName + ": " + value, e);
        }
    }
}
