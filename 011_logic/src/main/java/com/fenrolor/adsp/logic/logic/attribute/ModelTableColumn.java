/*
 * Holds one table column's name, type, value and key marker as a plain data object.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class ModelTableColumn {
    /**
     * 列名
     */
    private String columnName;

    /**
     * 列类型
     */
    private String columnType;

    /**
     * 列值
     */
    private Object columnValue;

    /**
     * 主键标识
     */
    private Integer fieldIsKey;
}
