/*
 * Filter kinds of a dataset query: a text list, a text condition or a date; each code equals its
 * constant's name.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum WhereTypeEnum {
    textIn("文本列表筛选", "textIn"),
    textLike("文本条件筛选", "textLike"),
    date("日期筛选", "date");

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    WhereTypeEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
