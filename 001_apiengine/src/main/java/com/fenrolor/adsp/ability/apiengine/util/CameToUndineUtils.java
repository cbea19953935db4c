/*
 * Converts underscore names to camel case.
 */
package com.fenrolor.adsp.ability.apiengine.util;

/**
 * 下划线与驼峰命名转换
 */
public class CameToUndineUtils {

    /**
     * create_time -> createTime
     */
    public static String underlineToCamel(String name) {
        StringBuilder result = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                // An underscore capitalises the next character only after text was already
                // written, so leading underscores vanish and repeats collapse: "_id" gives "id",
                // "a__b" gives "aB", and "CREATE_TIME" gives "createTime".
                upper = result.length() > 0;
            } else {
                result.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
                upper = false;
            }
        }
        return result.toString();
    }
}
