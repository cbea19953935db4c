/*
 * MyBatis mapper that queries by table name and returns each result row as a map.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DataSetDynamicMapperCommon {

    List<Map<String, Object>> getTableColumns(@Param("tableName") String tableName);
}
