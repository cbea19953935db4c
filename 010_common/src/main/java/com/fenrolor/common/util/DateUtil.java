/*
 * Formats dates as text, by default as year-month-day hour:minute:second in the JVM's default time
 * zone.
 */
package com.fenrolor.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowString() {
        return dateFormat(new Date(), DEFAULT_PATTERN);
    }

    public static String dateFormat(Date date, String pattern) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }
}
