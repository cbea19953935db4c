/*
 * Ways of rounding decimals, each pairing a display label with a code, plus a lookup from code
 * text to label.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum DecimalRetentionMethodEnum {
    round("四舍五入", "round4&5"),
    roundUp("向上取整", "roundUp"),
    roungdDown("向下取整", "roungdDown");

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

    DecimalRetentionMethodEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the label of the first constant, in declaration order, whose code contains key, or
     * null. For example, "round" matches "round4&5" before "roundUp", so it gives round's label,
     * while "Up" gives roundUp's label.
     */
    public static String getFieldTypeVal(String key) {
        for (DecimalRetentionMethodEnum fieldType : DecimalRetentionMethodEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
