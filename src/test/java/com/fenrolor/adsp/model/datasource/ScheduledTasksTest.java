/*
 * Runs the sharding job's yearly and monthly tasks directly against two stores, then checks the
 * results through the same mappers. Each test creates base tables on the biz and pg datasources
 * with createTableBySql and drops any earlier next-period tables. It also rewrites the
 * lc_data_model_sharding rows whose ids start with sched-, which choose the store, the base table
 * and the period expression. After yearlyTask or monthlyTask, it reads back table names with
 * getTableList or a table's DDL with getTableSql. The expected names are the base name plus next
 * year, or plus next year and month, taken from the current clock.
 */
package com.fenrolor.adsp.model.datasource;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrolor.adsp.model.datasource.job.ScheduledTasks;
import com.fenrolor.adsp.model.datasource.mapper.ScheduledShardingMapperCommon;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

/**
 * The shard-table job on a MariaDB store (biz, type mysql) and a PostgreSQL store (pg): next year's and next month's
 * tables are made from the existing tables' DDL, under the new name and with its columns as they are; a row of an
 * unknown store is skipped.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ScheduledTasksTest {

    /**
     * The base name followed by the four-digit year after the current one.
     */
    private static final String NEXT_YEAR = "shard_year_" + YearMonth.now().plusYears(1).getYear();
    /**
     * plusMonths(1) rolls December over into January, so the year in the yyyy_MM suffix comes from
     * the shifted YearMonth.
     */
    private static final String NEXT_MONTH = "shard_month_" + YearMonth.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy_MM"));

    /**
     * Both mappers share one type, so each is injected by its bean name.
     */
    @Resource(name = "mysqlScheduledShardingMapper")
    private ScheduledShardingMapperCommon mysqlMapper;

    @Resource(name = "postgresqlScheduledShardingMapper")
    private ScheduledShardingMapperCommon postgresqlMapper;

    @Autowired
    private ScheduledTasks scheduledTasks;

    @Autowired
    private ScheduledTaskHolder scheduledTaskHolder;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void scheduledJobsCreateNextPeriodTablesOnTheRowsStores() {
        // The same base tables go on each store. The next-period tables are dropped so that the
        // jobs must create them in this run.
        for (String store : new String[]{"biz", "pg"}) {
            ScheduledShardingMapperCommon mapper = "pg".equals(store) ? postgresqlMapper : mysqlMapper;
            mapper.createTableBySql(store, "create table if not exists shard_year (id int primary key, title varchar(20) not null)");
            mapper.createTableBySql(store, "create table if not exists shard_month (id int primary key, title varchar(20) default 'x')");
            mapper.createTableBySql(store, "drop table if exists " + NEXT_YEAR + ", " + NEXT_MONTH);
        }
        jdbcTemplate.update("delete from lc_data_model_sharding where id like 'sched-%'");
        // sched-0 names the datasource nosuch, which neither store has. The test still expects the
        // tables of the other four rows.
        jdbcTemplate.update("insert into lc_data_model_sharding (id, datasource_id, re_table_name, algorithm_expression, del_flag) values"
                + " ('sched-0', 'nosuch', 'shard_year', 'TableDateYearPrecise', 0),"
                + " ('sched-1', 'biz', 'shard_year', 'TableDateYearPrecise', 0), ('sched-2', 'biz', 'shard_month', 'TableDateYearMonthPrecise', 0),"
                + " ('sched-3', 'pg', 'shard_year', 'TableDateYearPrecise', 0), ('sched-4', 'pg', 'shard_month', 'TableDateYearMonthPrecise', 0)");

        // The jobs are called directly instead of waiting for their cron.
        scheduledTasks.yearlyTask();
        scheduledTasks.monthlyTask();

        assertTrue(mysqlMapper.getTableList("biz").containsAll(List.of(NEXT_YEAR, NEXT_MONTH)));
        assertTrue(postgresqlMapper.getTableList("pg").containsAll(List.of(NEXT_YEAR, NEXT_MONTH)));
        // the jobs run on the cron of the scheduledConfig bean
        assertTrue(scheduledTaskHolder.getScheduledTasks().stream().map(task -> task.getTask()).filter(CronTask.class::isInstance)
                .map(task -> ((CronTask) task).getExpression()).collect(Collectors.toList())
                .containsAll(List.of("0 0 1 L-1,L 12 ?", "0 0 1 L-1,L * ?")));
    }

    @Test
    void theNextYearsTableKeepsColumnNamesThatHoldTheBaseName() {
        String nextYear = "shard_named_" + YearMonth.now().plusYears(1).getYear();
        // Both tables are dropped first, so the plain create table below succeeds on reruns.
        mysqlMapper.createTableBySql("biz", "drop table if exists " + nextYear + ", shard_named");
        // The column shard_named_no begins with the base table's name. The assertions check that
        // it keeps that exact name in the next year's DDL.
        mysqlMapper.createTableBySql("biz", "create table shard_named (id int primary key, shard_named_no varchar(20))");
        postgresqlMapper.createTableBySql("pg", "drop table if exists " + nextYear + ", shard_named");
        postgresqlMapper.createTableBySql("pg", "create table shard_named (id serial primary key, shard_named_no varchar(20))");
        jdbcTemplate.update("delete from lc_data_model_sharding where id like 'sched-%'");
        jdbcTemplate.update("insert into lc_data_model_sharding (id, datasource_id, re_table_name, algorithm_expression, del_flag) values"
                + " ('sched-5', 'biz', 'shard_named', 'TableDateYearPrecise', 0), ('sched-6', 'pg', 'shard_named', 'TableDateYearPrecise', 0)");

        scheduledTasks.yearlyTask();

        // The MariaDB DDL comes back under the key Create Table, with backquoted column names.
        assertTrue(mysqlMapper.getTableSql("biz", nextYear).get("Create Table").contains("`shard_named_no`"));
        // on PostgreSQL the id keeps the base table's sequence as its default
        assertTrue(postgresqlMapper.getTableSql("pg", nextYear).get("pg_get_tabledef").contains("shard_named_no "));
    }
}
