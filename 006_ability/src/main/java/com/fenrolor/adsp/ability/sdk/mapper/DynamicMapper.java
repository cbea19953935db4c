/*
 * Declares the three queries DynamicService runs: table names, one table's column attributes, and
 * arbitrary SQL.
 */
package com.fenrolor.adsp.ability.sdk.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DynamicMapper {
    List<String> getTableList();

    List<Map<String,Object>> getTableAttributesByTableName(String tableName);

    /**
     * Each result row comes back as a raw HashMap of column to value.
     */
    ArrayList<HashMap> executeSql(String sql);

}
