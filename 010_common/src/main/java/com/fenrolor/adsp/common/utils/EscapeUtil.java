package com.fenrolor.adsp.common.utils;

/**
 * 使用 Java 实现SQL转义
 */
public class EscapeUtil {
    /**
     * SQL 模糊搜索特殊字符转义，特殊字符：( ' % _ \ )
     * @param str 待转义的字符串
     * @return 转义后的字符串
     */
    public static String likeEscape(String str) {
        // Null and "" are returned unchanged, so the result can still be null.
        if (str != null && !"".equals(str)) {
            // 使用正则表达式，替换所有特殊字符前加 \（ \ 为转义字符）
            return str.replaceAll("[('%_\\\\)]", "\\\\$0");
        }
        // 为 null或空时，不做处理
        return str;
    }

    /**
     * Manual demonstration only; the expected output is in the comment below.
     */
    public static void main(String[] args) {
        // 测试
        String str = "abc'%_\\d";
        System.out.println("转义前：" + str);
        System.out.println("转义后：" + likeEscape(str));
        System.out.println("无转义：" + likeEscape("abcd"));
        /*
        转义前：abc'%_\d
        转义后：abc\'\%\_\\d
        无转义：abcd
         */
    }

}
