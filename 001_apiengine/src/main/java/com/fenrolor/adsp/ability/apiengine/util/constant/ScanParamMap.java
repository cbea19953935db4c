/*
 * Maps type names, as written in Java declarations, to type labels: mostly SQL-style ones such as
 * INT, BIGINT and DATE, plus generic ones such as Object, List, String and File. The table is
 * filled once in the static block and never changes inside this class.
 */
package com.fenrolor.adsp.ability.apiengine.util.constant;

import java.util.HashMap;
import java.util.Map;

public class ScanParamMap {
    /**
     * Lookups are case-sensitive, which is why several names appear in both capitalisations; any
     * name not listed gives null.
     */
    private static Map<String, String> MAP = new HashMap<>();

    static {
        MAP.put("Integer", "INT");
        MAP.put("int", "INT");
        // float maps to Double while Double maps to DOUBLE, so the labels differ in case.
        MAP.put("float", "Double");
        MAP.put("long", "BIGINT");
        MAP.put("Long", "BIGINT");
        MAP.put("Date", "DATE");
        MAP.put("LocalDate", "DATE");
        MAP.put("LocalDateTime", "DATETIME");
        MAP.put("BigDecimal", "DECIMAL");
        MAP.put("Byte", "TINYINT");
        MAP.put("byte", "TINYINT");
        MAP.put("Timestamp", "TIMESTAMP");
        MAP.put("Double", "DOUBLE");
        // DateTime maps to TIMESTAMP, whereas LocalDateTime maps to DATETIME.
        MAP.put("DateTime", "TIMESTAMP");
        MAP.put("Object", "Object");
        MAP.put("object", "Object");
        MAP.put("List", "List");
        MAP.put("list", "List");
        MAP.put("Result", "Result");
        MAP.put("result", "Result");
        MAP.put("JSONObject", "Object");
        MAP.put("JSONArray", "List");
        MAP.put("Map", "Object");
        MAP.put("map", "Object");
        MAP.put("Collection", "String");
        MAP.put("Character", "String");
        MAP.put("datatime", "DATE");
        MAP.put("Interger", "INT");
        MAP.put("Title", "Object");
        MAP.put("retInfo", "String");
        MAP.put("MultipartFile", "File");
        MAP.put("HashMap", "Object");
        MAP.put("Set", "Object");
        MAP.put("UserResource", "Object");
        MAP.put("SysUserVo", "Object");
        MAP.put("ModelMap", "Object");
        MAP.put("UserAuthClientQueryVo", "Object");
        MAP.put("AuthClientJson", "Object");
        MAP.put("HttpStatus", "String");
        MAP.put("PageInfo", "Object");
        MAP.put("HisTaskInfo", "Object");

    }

    /**
     * Returns the map itself rather than a copy, so a caller's put or remove changes it for every
     * other user.
     */
    public static Map<String, String> getMAP() {
        return MAP;
    }
}
