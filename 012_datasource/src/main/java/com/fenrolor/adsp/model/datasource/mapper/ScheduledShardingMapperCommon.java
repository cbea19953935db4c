/*
 * Declares the queries the sharding jobs run against a target store: listing its tables, reading
 * one table's create statement as a column map, and running a DDL string, each taking the store id
 * first.
 */
package com.fenrolor.adsp.model.datasource.mapper;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.model.datasource.entity.DataModelSharding;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ScheduledShardingMapperCommon extends BaseMapper<DataModelSharding> {

    @DataSource
    List<String> getTableList(String datasourceId);

    @DataSource
    Map<String, String> getTableSql(String datasourceId, @Param("tableName") String tableName);

    @DataSource
    void createTableBySql(String datasourceId, @Param("sql") String sql);
}
