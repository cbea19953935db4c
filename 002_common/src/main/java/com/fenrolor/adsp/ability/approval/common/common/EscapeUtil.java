/*
 * Escapes characters for use in SQL LIKE patterns, with a small demo main.
 */
package com.fenrolor.adsp.ability.approval.common.common;

public class EscapeUtil {
    /**
     *
     * @return 转义后的字符串
     *
     */
    public static String likeEscape(String str){
        if (str == null || "".equals(str)){
            return str;
        }
        // Puts one backslash before each of ( ' % _ \ through the $0 back-reference, so "a%b"
        // becomes a\%b. Null and empty input were already returned unchanged.
        return str.replaceAll("[('%_\\\\)]", "\\\\$0");
    }


    public static void main(String[] args) {
        String str = "abc'%_\\d";
        System.out.println("转义前：" + str);
        System.out.println("转义后：" + likeEscape(str));
        System.out.println("无转义：" + likeEscape("abcd"));
    }
}
