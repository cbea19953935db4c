/*
 * Database metadata and raw-query operations. They list tables and views, read column attributes
 * or field details for a named table, and run a caller-built SQL string, returning each row as a
 * HashMap.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetTableFieldMsg;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetTableMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DynamicDataMapperCommon {

    public List<String> getTableList();

    public List<String> getViewList();

    public List<Map<String,Object>> getTableAttributesByTableName(String tableName);

    public ArrayList<HashMap> executeSql(String sql);

    @DataSource
    ArrayList<HashMap> executeSqlMsg(String dataSourceEnvId, @Param("sql") String sql);

    /**
     * With a tableName parameter, this returns DatasetTableMsg entries, unlike getTableList, which
     * returns only strings.
     */
    List<DatasetTableMsg> getTableListMsg(@Param("tableName") String tableName);

    List<DatasetTableFieldMsg> getTableFieldMsg(@Param("tableName") String tableName);

    List<DatasetTableMsg> getViewListMsg(@Param("tableName") String tableName);


}
