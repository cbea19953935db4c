/*
 * Holds shared constants: flag and delete-flag bytes, service and project names, punctuation,
 * column type names, status and result codes, and the names used when reading table metadata for
 * MySQL and PostgreSQL.
 */
package com.fenrolor.adsp.common.constants;

public interface ConstantsCommon {
    /**
     * These are boxed Byte values, so compare them with equals against values from other sources.
     */
    Byte YES = (byte) 1;
    Byte NO = (byte) 0;

    String ROUTE_CONFIG_REDIS_KEY = "adx:data:apis:route-config";
    String PLATFORM_PROJECT_ID = "system";
    String ADSP_LOGIC = "adsp-logic";
    String ADSP_PAGE = "adsp-page";
    String ADSP_UMS = "adsp-ums";
    String ADSP_PROJECT = "adsp-project";

    /**
     * 公共常量
     */
    String COMMA = ",";
    String COLON = ":";
    String SEMICOLON = ";";
    String SLASH = "/";
    String HYPHEN = "-";
    String DOT = ".";

    String APP_NAME = "adsp-model";
    String TOP_PARAMETER_PARENT_ID = "0";

    /**
     * 字段删除常量 0
     */
    Byte DEL_FLAG_0 = (byte) 0;

    /**
     * 字段删除常量 1
     */
    Byte DEL_FLAG_1 = (byte) 1;
    String DEFAULT_TYPE_1 = "1";

    String DEFAULT_TYPE_0 = "0";
    String VALUE_1 = "1";

    String VALUE_2 = "2";

    String  DATETIME = "DATETIME";
    String  DATE = "DATE";
    String  TINYINT = "TINYINT";

    String INT2 = "INT2";
    /**
     * 状态正常
     */
    public static final Integer STATUS_1 = 1;

    /**
     * 状态异常
     */
    public static final Integer STATUS_0 = 0;

    public static final String END = "END";

    // 成功状态码
    Integer SUCCESS_CODE = 200;

    // 错误状态码
    Integer ERROR_CODE_500 = 500;

    /**
     * MySQL reports this as the key value of primary key columns.
     */
    String PRIMARYKEY = "PRI";

    String MYSQL = "mysql";

    /**
     * This is the name of the column in MySQL's SHOW CREATE TABLE result that holds the DDL.
     */
    String CREATETABLE = "Create Table";

    String PG_GET_TABLEDEF = "pg_get_tabledef";

    String DATETIME_LOWERCASE = "datatime";

    String TIMESTAMP_LOWERCASE = "timestamp";

    String DATE_LOWERCASE = "date";

    String INT_LOWERCASE = "int";
}
