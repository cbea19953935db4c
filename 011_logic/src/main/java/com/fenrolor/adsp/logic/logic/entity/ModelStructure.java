/*
 * Holds a model table's data source, table name and column list, each column giving its type, name
 * and a key marker.
 */
package com.fenrolor.adsp.logic.logic.entity;

import java.util.List;

import lombok.Data;

@Data
public class ModelStructure {
    private String dataSourceId;
    private String modelTableName;
    private List<TableColumn> modelTableColumns;
    @Data
    public static class TableColumn {
        private String columnType;
        private String columnName;
        private Integer fieldIsKey;
    }
}
