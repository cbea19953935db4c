/*
 * Declares lookups against a data source chosen by dataSourceId. They cover table and view names,
 * attribute maps for one table or several, and attributes grouped into lists under string keys.
 * They also cover a page of data chosen by pageNo and pageSize, and DatasetTableMsg entries for
 * tables or views filtered by a schema name.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetTableMsg;

import java.util.List;
import java.util.Map;

public interface DatasetDynamicService {

    List<String> getTableList(String dataSourceId);

    List<String> getViewList(String dataSourceId);

    List<Map<String, Object>> getTableAttributes(String dataSourceId,String tableName);

    List<Map<String, Object>> getTablesAttributes(String dataSourceId, List<String> tableNames);

    Map<String, List<Map<String, Object>>> getTableAttributesOnDimensionAndMetric(String dataSourceId, String tableName);

    Map<String, List> getDataList(String dataSourceId, String tableName, Integer pageNo, Integer pageSize);

    List<DatasetTableMsg> getTableListMsg(String dataSourceId, String schemaName);

    List<DatasetTableMsg> getViewListMsg(String dataSourceId, String schemaName);
}
