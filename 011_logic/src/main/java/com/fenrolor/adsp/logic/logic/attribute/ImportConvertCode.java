/*
 * Settings for converting an imported value: dictionary type, data source, field, operator, main
 * SQL and a default value with its flag.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class ImportConvertCode {

    /** 字典类型 */
    private String dictionaryType;

    /** 数据源id */
    private String dbSourceId;

    /** 指定字段 */
    private String cnField;

    /** 操作符 */
    private String operator;

    private String mainSql;

    private String defaultValue;

    private Boolean defaultValueFlag;

}
