/*
 * Lists table names and each table's column attributes, and runs a given SQL string, returning its
 * rows as maps.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DynamicScreenMapper{
    List<String> getTableList();

    List<Map<String,Object>> getTableAttributesByTableName(String tableName);

    ArrayList<HashMap> executeSql(String sql);
}
