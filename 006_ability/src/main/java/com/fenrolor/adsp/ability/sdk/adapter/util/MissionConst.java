/*
 * Holds the JSON connection settings that MissionFunc passes to JdbcBean, and the
 * attribute-to-column type map used when store tables are created.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import java.util.HashMap;
import java.util.Map;

public class MissionConst {
    public static String jdbcStr = "{\"host\":\"mysql-host.example\",\"port\":\"3306\",\"user\":\"data_report\",\"password\":\"<DB_PASSWORD>\",\"database\":\"data_report\",\"driverClassName\":\"com.mysql.jdbc.Driver\"}";

    /**
     * Only string, integer, date and double are mapped; get returns null for any other type.
     */
    public static Map<String, String> fieldTypeMap = new HashMap<>();

    static {
        fieldTypeMap.put("string", "varchar(256)");
        fieldTypeMap.put("integer", "int");
        fieldTypeMap.put("date", "date");
        fieldTypeMap.put("double", "double");
    }

}
