/*
 * Number display formats, each pairing a display label with a short code, plus a lookup from code
 * text to label.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum NumberFormatTypeEnum {
    bfb("百分比（100%）","bfb"),
    csz("纯数字","csz"),
    qwfgf("添加千位分隔符","qwfgf"),
    szzwy("数字转万/亿","szzwy"),
    mzsfm("秒转时分秒（hh:mm:ss）","mzsfm"),
    mztsfm("秒转天时分秒（n天n小时n分n秒）","mztsfm");

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    NumberFormatTypeEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the label of the first constant whose code contains key, or null. Order matters for
     * overlapping codes: "sz" reaches csz before szzwy, and "mz" reaches mzsfm before mztsfm.
     */
    public static String getFieldTypeVal(String key) {
        for (NumberFormatTypeEnum fieldType : NumberFormatTypeEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
