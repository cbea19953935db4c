/*
 * Null-safe string checks delegating to Commons Lang, plus a random id without dashes.
 */
package com.fenrolor.common.util;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * Blank also covers whitespace-only text: "  " is blank but not empty, while null and "" count
     * as both.
     */
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * 32-character id without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
