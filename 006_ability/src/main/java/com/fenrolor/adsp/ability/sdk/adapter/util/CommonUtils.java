/*
 * Two static helpers: one checks that an adapter result map reports success with list data, and
 * the other wraps a table or column name in backticks for SQL text.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Returns true only when "success" is a Boolean true and "data" is a non-null List. For
     * example, {"success":true,"data":[]} passes, while a String "true" fails the instanceof test.
     */
    public static boolean judgeResult(Map<String, Object> resultMap) {
        if (resultMap == null) {
            return false;
        }
        Object success = resultMap.get("success");
        if (success instanceof Boolean && (Boolean) success) {
            if (resultMap.get("data") == null) {
                return false;
            }
            if (!(resultMap.get("data") instanceof List)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加``符号。
     *
     * @param str 表名或者字段名
     * @return str 表名或者字段名
     */
    public static String enclose(String str) {
        // Null or empty input yields null rather than a pair of backticks.
        if (org.apache.commons.lang3.StringUtils.isEmpty(str)) {
            return null;
        }
        return "`" + str + "`";
    }

}
