/*
 * Text filter operators, each pairing a display label with a code, plus a lookup from code text to
 * label.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum TextFilterTypeEnum {
    like("包含", "like"),
    startWith("开头是", "startWith"),
    endWith("结尾是", "endWith"),
    notLike("不包含", "notLike");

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

    TextFilterTypeEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * The case-sensitive substring test runs in declaration order, so "like" returns like's label
     * before notLike is checked, while "Like" matches only notLike. Returns null when nothing
     * matches.
     */
    public static String getFieldTypeVal(String key) {
        for (TextFilterTypeEnum fieldType : TextFilterTypeEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
