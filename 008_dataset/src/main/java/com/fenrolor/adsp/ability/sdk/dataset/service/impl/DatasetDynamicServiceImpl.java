/*
 * Reads table, view, column and query data from a chosen datasource through a mapper that
 * datasetScanConfig resolves from the datasource id. Listing methods pass mapper results through,
 * column methods strip any "(...)" length suffix from type names, and one method sorts columns
 * into dimension and metric groups by whether the base type is numeric. getDataList runs arbitrary
 * SQL through the mapper, clears PageHelper's paging state, then gets column names from a zero-row
 * probe query on the "jdbcTemplate" bean. getTablesAttributes and
 * getTableAttributesOnDimensionAndMetric reuse getTableAttributes, so they share its type
 * trimming.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.data.common.config.ApplicationContextUtils;
import com.fenrolor.adsp.ability.sdk.dataset.config.DatasetScanConfig;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetTableFieldMsg;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetTableMsg;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DynamicDataMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDynamicService;
import com.fenrolor.adsp.common.utils.Utils;
import com.github.pagehelper.PageHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DatasetDynamicServiceImpl implements DatasetDynamicService {
    private static final Logger log = LoggerFactory.getLogger(DatasetDynamicServiceImpl.class);

    /**
     * Source of the per-datasource mapper; each method that queries a datasource looks it up again
     * by id on every call.
     */
    @Autowired
    private DatasetScanConfig datasetScanConfig;

    /**
     * 获取table列表
     *
     * @param datasourceId
     * @return
     */
    @Override
    @DataSource
    public List<String> getTableList(String datasourceId) {
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);
        // The empty list is only a placeholder that the mapper result replaces; a mapper failure
        // is logged by message only and rethrown as a RuntimeException without the cause attached.
        List<String> tableList = new ArrayList<String>();
        try {
            tableList = dynamicDataMapper.getTableList();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException("数据集管理-获取Table list 异常！");
        }
        return tableList;
    }

    /**
     * 获取View列表
     *
     * @param datasourceId
     * @return
     */
    @Override
    @DataSource
    public List<String> getViewList(String datasourceId) {
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);
        List<String> viewList = new ArrayList<String>();
        try {
            viewList = dynamicDataMapper.getViewList();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException("数据集管理-获取View list 异常！");
        }
        return viewList;
    }

    /***
     * 获取数据表的所有字段属性
     *
     * @param datasourceId
     * @param tableName
     * @return
     */
    @Override
    @DataSource
    public List<Map<String, Object>> getTableAttributes(String datasourceId, String tableName) {
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);

        // 初始化 table 字段list
        List<Map<String, Object>> tableAttributesMapList = dynamicDataMapper.getTableAttributesByTableName(tableName);

        // 根据columnType获取其类型，如 int（10）, 则返回 int；decimal(10, 2)等返回 decimal
        for (Map<String, Object> column : tableAttributesMapList) {
            String columnTypeStr = MapUtils.getString(column, "columnType", "");
            // The cut happens only when "(" is past position 0: "int(10)" becomes "int" and
            // "decimal(10, 2)" becomes "decimal", while a type with no parenthesis, or a missing
            // key (defaulted to ""), yields -1 and the map entry is left untouched.
            if (columnTypeStr.indexOf('(') > 0) {
                columnTypeStr = columnTypeStr.substring(0, columnTypeStr.indexOf('('));
                column.put("columnType", columnTypeStr);
            }
        }
        return tableAttributesMapList;
    }

    /**
     * 获取多个表的字段信息
     *
     * @param datasourceId
     * @param tableNameList
     * @return
     */
    @Override
    @DataSource
    public List<Map<String, Object>> getTablesAttributes(String datasourceId, List<String> tableNameList) {
        List<Map<String, Object>> tablesAttributesList = new ArrayList<>();
        for (String tableName : tableNameList) {
            // Each entry pairs a table name with its trimmed column list; an empty tableNameList
            // gives an empty result, and duplicate names produce duplicate entries.
            Map tableMap = new HashMap();
            tableMap.put("name", tableName);
            List<Map<String, Object>> attributesList = getTableAttributes(datasourceId, tableName);
            tableMap.put("attributes", attributesList);
            tablesAttributesList.add(tableMap);
        }
        return tablesAttributesList;
    }

    /***
     * 获取数据表的字段属性，维度、度量区分
     *
     * @param datasourceId
     * @param tableName
     * @return
     */
    @Override
    @DataSource
    public Map<String, List<Map<String, Object>>> getTableAttributesOnDimensionAndMetric(String datasourceId, String tableName) {
        List<Map<String, Object>> tableAttributesMapList = getTableAttributes(datasourceId, tableName);

        // 初始化 table 维度字段list
        List<Map<String, Object>> tableDimensionAttributesMapList = new ArrayList<>();
        // 初始化 table 度量字段list
        List<Map<String, Object>> tableMetricAttributesMapList = new ArrayList<>();
        for (Map<String, Object> column : tableAttributesMapList) {
            // 通过字段类型进行区分字段类型
            if (isMetricColumnType(column.get("columnType").toString())) {
                tableMetricAttributesMapList.add(column);
            } else {
                tableDimensionAttributesMapList.add(column);
            }
        }
        // Both keys are always present, with an empty list when no column falls into that group.
        Map<String, List<Map<String, Object>>> resultMap = new HashMap<>();
        resultMap.put("dimension", tableDimensionAttributesMapList);
        resultMap.put("metric", tableMetricAttributesMapList);
        return resultMap;
    }

    /**
     * Lowercase base type names counted as numeric; matching is exact, so a type absent from this
     * list, such as "varchar" or "numeric", is classed as a dimension.
     */
    private static final String[] METRIC_COLUMN_TYPE = {"int", "bigint", "tinyint", "decimal", "float", "double", "real", "smallint"};

    /***
     * 判断列类型是否为数值类型
     * @param columnType
     * @return true:数值类型， false:非数值类型
     */
    private static final boolean isMetricColumnType(String columnType) {
        // Lowercases and keeps the text before the first "(", e.g. "DECIMAL(10,2)" becomes
        // "decimal" and matches; "BigInt" becomes "bigint" and matches.
        String s = columnType.toLowerCase().split("\\(")[0];
        for (String t : METRIC_COLUMN_TYPE) {
            if (t.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param datasourceId
     * @param sql
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    @DataSource
    public Map<String, List> getDataList(String datasourceId, String sql, Integer pageNum, Integer pageSize) {
        // Page values are checked only when both are given; with either one null the query runs
        // with no page check here.
        if (pageNum != null && pageSize != null) {
            Utils.checkPage(pageNum, pageSize);
        }
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);
        List<HashMap> resultList = dynamicDataMapper.executeSql(sql);
        // PageHelper keeps paging settings per thread, so clearing them right after the query
        // keeps them from applying to the column probe or any later statement on this thread.
        PageHelper.clearPage();
        //获取字段信息
        List<String> columnList = getColumnList((JdbcTemplate) ApplicationContextUtils.getBean("jdbcTemplate"), sql);
        // "columnList" holds the lowercased column labels (or null if the probe failed) and
        // "dataList" the rows as returned by the mapper.
        Map resultMap = new HashMap();
        resultMap.put("columnList", columnList);
        resultMap.put("dataList", resultList);
        return resultMap;
    }

    /**
     * Returns null, not an empty list, when jdbcTemplate is null or when any step of the probe
     * throws; callers get null in that case.
     */
    public static List<String> getColumnList(JdbcTemplate jdbcTemplate,String sql) {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        if (jdbcTemplate == null) return null;
        List<String> columnList=new ArrayList<>();
        try {
            // The connection is taken straight from the data source rather than through
            // JdbcTemplate callbacks, so this method must close it itself in the finally block.
            conn = jdbcTemplate.getDataSource().getConnection();
            stmt = conn.createStatement();
            // Wrapping the SQL as a derived table with "where 1=2" returns no rows but still
            // yields full column metadata; for "select id, name as n from t" the labels are "id"
            // and "n".
            rs = stmt.executeQuery("select * from (" + sql + ") as dynamic_col_list where 1=2"); //加上1=2是为了不返回任何数据

            //获取数据中的列名
            ResultSetMetaData rsmd = rs.getMetaData();
            int fieldcount = rsmd.getColumnCount();//获取总列数
            for(int i=0;i<fieldcount;i++){
                // JDBC columns are 1-based, hence i + 1; getColumnLabel returns aliases where
                // present, and names are lowercased to give consistent keys.
                columnList.add(rsmd.getColumnLabel(i + 1).toLowerCase());//获得列名
            }
            return columnList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each resource is closed in its own try so that a failure closing one does not stop
            // the others from being closed; close errors are ignored.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 获取table列表
     *
     * @param sourceId
     * @param tableName
     * @return
     */
    @Override
    @DataSource
    public List<DatasetTableMsg> getTableListMsg(String sourceId, String tableName) {
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(sourceId);
        List<DatasetTableMsg> tableList = dynamicDataMapper.getTableListMsg(tableName);
        // A null or empty mapper result becomes a new empty list, so callers never get null here.
        if (CollectionUtils.isEmpty(tableList)) return new ArrayList<>();
        for (DatasetTableMsg data : tableList) {
            // One extra mapper call per table fetches its fields, so the query count grows with
            // the number of tables matched by tableName.
            List<DatasetTableFieldMsg> tableFieldMsgList = dynamicDataMapper.getTableFieldMsg(data.getTableName());
            for (DatasetTableFieldMsg column : tableFieldMsgList) {
               // Skips empty types and types with no "(" after position 0; otherwise
               // "varchar(255)" is stored back as "varchar".
               if (StringUtils.isEmpty(column.getColumnType()) || column.getColumnType().indexOf('(') <= 0) continue;
                String substring = column.getColumnType().substring(0, column.getColumnType().indexOf('('));
                column.setColumnType(substring);
            }
            data.setDatasetTableFieldMsgList(tableFieldMsgList);
        }

        return tableList;
    }

    /**
     * 获取View列表
     *
     * @param sourceId
     * @param tableName
     * @return
     */
    @Override
    @DataSource
    public List<DatasetTableMsg> getViewListMsg(String sourceId, String tableName) {
        // 获得动态数据源对应的动态数据源对应的mapper
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(sourceId);
        // Same flow as getTableListMsg but starting from the mapper's view query; view fields are
        // still fetched through getTableFieldMsg by name.
        List<DatasetTableMsg> viewList = dynamicDataMapper.getViewListMsg(tableName);
        if (CollectionUtils.isEmpty(viewList)) return new ArrayList<>();
        for (DatasetTableMsg data : viewList) {
            List<DatasetTableFieldMsg> tableFieldMsgList = dynamicDataMapper.getTableFieldMsg(data.getTableName());
            for (DatasetTableFieldMsg column : tableFieldMsgList) {
                // Same trimming rule as for tables: empty types and types without a "(" after the
                // first character are kept as they are.
                if (StringUtils.isEmpty(column.getColumnType()) || column.getColumnType().indexOf('(') <= 0) continue;
                String substring = column.getColumnType().substring(0, column.getColumnType().indexOf('('));
                column.setColumnType(substring);
            }
            data.setDatasetTableFieldMsgList(tableFieldMsgList);
        }
        return viewList;
    }
}
