/*
 * Offers static helpers shared across modules: building hyphen-free UUIDs, converting null or
 * "null" strings, parsing integers and setting up PageHelper paging for the next query. It also
 * joins group details into Chinese-punctuated text, strips a leading comma, screens SQL text and
 * lists a bean's null properties. The helpers share no state. The one exception is checkPage,
 * which registers paging on the current thread for the query that runs next.
 */
package com.fenrolor.adsp.common.utils;

import com.fenrolor.common.util.StringUtil;
import com.github.pagehelper.PageHelper;

import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Holds only static methods and keeps no fields.
 */
public class Utils {

    public static String getUUID() {
        // A random UUID has 36 characters including 4 hyphens, so the result is 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 将null转为空字符串，避免null转string出现空指针
     *
     * @param obj
     * @return
     */
    public static String nullToEmpty(Object obj) {
        if (null == obj) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * 字符串转Integer，为null时返回null
     *
     * @param value
     * @return
     */
    public static Integer parseInt(String value) {
        if (null == value) {
            return null;
        }
        // Only null maps to null. An empty or non-numeric string such as "12a" throws
        // NumberFormatException.
        return Integer.parseInt(value);
    }

    /**
     * 初始化页数信息
     *
     * @param pageNum
     * @param pageSize
     */
    public static void checkPage(Object pageNum, Object pageSize) {
        // If either value is null, both fall back to page 1 with 50 rows. A pageSize of 20 with a
        // null pageNum therefore still gives 50 rows.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 50;
        }
        // Both values go through toString, so a String "3" and an Integer 3 act alike. PageHelper
        // applies this to the next query run on the same thread.
        PageHelper.startPage(Integer.valueOf(pageNum.toString()), Integer.valueOf(pageSize.toString()));
    }

    /**
     * null或"null"字符串转为空
     *
     * @param str
     * @return
     */
    public static String nullToString(String str) {
        return (str == null || "null".equals(str)) ? "" : str;
    }

    /**
     * null或"null"字符串转为无
     *
     * @param str
     * @return
     */
    public static String nullToString2(String str) {
        return (str == null || "null".equals(str)) ? "无" : str;
    }

    /**
     * 拼接群体名称、机构、职业到stringBuilder
     *
     * @param culName:群体名称
     * @param culOrgName:群体机构
     * @param culJob:群体职业
     * @param stringBuilder
     * @return
     */
    public static String handleExcelComplainCulData(String culName, String culOrgName, String culJob, StringBuilder stringBuilder) {
        if (StringUtil.isEmpty(culJob)) {
            // Example: name A, organisation null and no job appends "A、无；". Null or "null" parts
            // print as 无.
            stringBuilder.append(nullToString2(culName)).append("、").append(nullToString2(culOrgName)).append("；");
        } else {
            stringBuilder.append(nullToString2(culName)).append("、").append(nullToString2(culOrgName)).append("、").append(nullToString2(culJob)).append("；");
        }
        // Returns the whole builder, including earlier entries, not just the part appended now.
        return stringBuilder.toString();
    }

    /**
     * 去掉开头的逗号
     *
     * @param str
     * @return
     */
    public static String removeBeginComma(String str) {
        // Removes only one leading comma, so ",,a" becomes ",a". Null or empty input comes back
        // unchanged.
        if (StringUtil.isNotEmpty(str) && ",".equals(str.substring(0, 1))) {
            str = str.substring(1, str.length());
        }
        return str;
    }

    /**
     * 判断sql注入
     *
     * @param str
     * @return
     */
    public static boolean sqlInj(String str) {
        // Returns true when the text is judged unacceptable. Null input throws at toLowerCase.
        String inj_str = "create|insert|delete|update|truncate|declare|drop|alter|rename|grant|revoke";
        String[] inj_sql = inj_str.split("\\|");
        for (int i = 0; i < inj_sql.length; i++) {
            // \b needs a non-word character on both sides, so "update_time" and "updated" pass
            // while "a.update" is flagged, and so is "delete" inside a string literal.
            if (Pattern.compile("\\b" + inj_sql[i] + "\\b").matcher(str.toLowerCase()).find()) {
                return true;
            }
        }
        // Flags a semicolon followed by more text, as in "select 1; drop t". A lone trailing
        // semicolon, as in "select 1;", is allowed.
        if (Pattern.compile(";\\s*\\S").matcher(str.trim()).find()) {
            return true;
        }
        // Anything not starting with select after trimming is flagged, including statements that
        // begin with "with" or "(".
        if (!str.trim().toLowerCase().startsWith("select")) {
            return true;
        }
        return false;
    }

    /**
     * 返回对象内为null的属性名
     *
     * @param source
     * @return
     */
    public static String[] getNullPropertyNames(Object source) {
        final BeanWrapper src = new BeanWrapperImpl(source);
        // The descriptors include "class" from getClass, which is never null and so is never
        // listed.
        PropertyDescriptor[] pds = src.getPropertyDescriptors();
        Set<String> emptyNames = new HashSet<>();
        for (PropertyDescriptor pd : pds) {
            Object srcValue = src.getPropertyValue(pd.getName());
            // A property that has no getter makes getPropertyValue throw instead of being skipped.
            if (srcValue == null) emptyNames.add(pd.getName());
        }
        String[] result = new String[emptyNames.size()];
        // The names come from a HashSet, so the array order is unspecified.
        return emptyNames.toArray(result);
    }

}
