/*
 * Pre-creates the shard table for the coming year or month for each live sharding rule. Both tasks
 * read the rules with del flag 0 through the mapper chosen by the configured dialect. Each keeps
 * the rules whose algorithm expression matches its period, builds a suffixed table name and passes
 * it to createShardingTable. That method switches to a mapper for the rule's own store and skips
 * names that already exist. It then copies the base table's create statement under the new name
 * and runs it on that store.
 */
package com.fenrolor.adsp.model.datasource.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.fenrolor.adsp.model.datasource.entity.DataModelSharding;
import com.fenrolor.adsp.model.datasource.mapper.ScheduledShardingMapperCommon;
import com.fenrolor.adsp.model.datasource.service.ScheduledShardingService;
import com.alibaba.cloud.commons.lang.StringUtils;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ScheduledShardingServiceImpl implements ScheduledShardingService {

    /**
     * The bean name is the configured dialect followed by ScheduledShardingMapper; this mapper
     * only reads the rule rows, while the DDL goes through a per-store mapper.
     */
    @Resource(name = "${mybatis.dialect}ScheduledShardingMapper")
    private ScheduledShardingMapperCommon scheduledShardingMapperCommon;

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Override
    public void yearlyTask() {
        DataModelSharding dataModelSharding = new DataModelSharding();
        dataModelSharding.setDelFlag((byte) 0);
        List<DataModelSharding> shardingList = scheduledShardingMapperCommon.select(dataModelSharding);
        if (shardingList==null){
            return;
        }
        for (DataModelSharding sharding : shardingList) {
            if (!"TableDateYearPrecise".equals(sharding.getAlgorithmExpression())) {
                continue;
            }
            // 获取当前年
            LocalDate currentDate = LocalDate.now();
            LocalDate nextYearDate = currentDate.plusYears(1);

            // 获取明年日期
            int nextYear = nextYearDate.getYear();
            // The suffix is the current year plus one, so base table t_log in year N becomes
            // t_log_N+1.
            String tableName = sharding.getReTableName() + "_" + nextYear;
            createShardingTable(sharding, tableName);
        }
    }

    @Override
    public void monthlyTask() {
        DataModelSharding dataModelSharding = new DataModelSharding();
        dataModelSharding.setDelFlag((byte) 0);
        List<DataModelSharding> shardingList = scheduledShardingMapperCommon.select(dataModelSharding);
        if (shardingList==null){
            return;
        }
        for (DataModelSharding sharding : shardingList) {
            if (!"TableDateYearMonthPrecise".equals(sharding.getAlgorithmExpression())) {
                continue;
            }
            // 获取当前年月
            YearMonth currentYearMonth = YearMonth.now();
            // Adding one month to December rolls over into January of the next year, and the
            // yyyy_MM pattern pads the month to two digits, so month 3 gives a t_log_YYYY_03 style
            // name.
            YearMonth nextYearMonth = currentYearMonth.plusMonths(1);

            // 定义日期格式化器
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy_MM");
            // 格式化下一个月
            String formattedNextYearMonth = nextYearMonth.format(formatter);
            String tableName = sharding.getReTableName() + "_" + formattedNextYearMonth;

            createShardingTable(sharding, tableName);
        }
    }

    /**
     * Every early exit logs and returns without throwing, so a problem with one store does not
     * stop the tasks' loop over the remaining rules.
     */
    public void createShardingTable(DataModelSharding dataModelSharding, String tableNameNew) {
        // The DDL is read in the store's own dialect (its key below is chosen by the store's type too).
        ScheduledShardingMapperCommon scheduledShardingMapperCommon = MapperDialectBeanUtils.getDynamicMapperDialectBean(dataModelSharding.getDatasourceId(), "ScheduledShardingMapper");

        List<String> tableList = new ArrayList<>();
        try {
            // A failure listing the store's tables stops this table only, because creating the
            // table without the duplicate check could collide with an existing one.
            tableList = scheduledShardingMapperCommon.getTableList(dataModelSharding.getDatasourceId());
        } catch (Exception e) {
            log.error("获取数据源下所有表名异常：" + e.getMessage());
            return;
        }
        if (CollectionUtil.isNotEmpty(tableList)) {
            // The contains filter on the base name only narrows the list; the exact-name check
            // that follows decides a duplicate, so an existing t_log_N+1 stops creation.
            List<String> tableNameListExit = tableList.stream().filter(item -> item.contains(dataModelSharding.getReTableName())).collect(Collectors.toList());
            if (tableNameListExit.contains(tableNameNew)) {
                log.error("分片新增发现重复的分片表名: " + tableNameNew);
                return;
            }
        }

        // ① 先获取建表sql
        Map<String, String> tableSql = null;
        try {
            // A failure here is logged and leaves tableSql null, which the check below turns into
            // an early return.
            tableSql = scheduledShardingMapperCommon.getTableSql(dataModelSharding.getDatasourceId(), dataModelSharding.getReTableName());
        } catch (Exception e) {
            log.error("获取表结构异常：" + e.getMessage());
        }
        if (tableSql == null) {
            log.error("获取表结构失败！");
            return;
        }

        // The result column that holds the statement differs by store type: mysql reads Create
        // Table, and every other type reads pg_get_tabledef.
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(dataModelSharding.getDatasourceId());
        String sql = "";
        if ("mysql".equals(dataSourceType)) {
            sql = tableSql.get("Create Table");
        } else {
            sql = tableSql.get("pg_get_tabledef");
        }

        // A missing key yields null, which isBlank treats the same as an empty statement.
        if (StringUtils.isBlank(sql)) {
            log.error("获取表结构失败！");
            return;
        }
        //② 根据sql在数据源中创建表

        try {
            // replaceFirst renames only the table after CREATE TABLE; column and index names and
            // defaults that contain the base name keep it.
            String newSql=sql.replaceFirst(dataModelSharding.getReTableName(),tableNameNew);
            log.info("创建分片表sql：{}"+newSql);
            // The DDL runs on the same store the base table was read from, chosen by the rule's
            // datasource id.
            scheduledShardingMapperCommon.createTableBySql(dataModelSharding.getDatasourceId(), newSql);
        } catch (Exception e) {
            log.error("创建分片表异常：" + e.getMessage());
        }

    }
}
