/*
 * A fixed set of relative date ranges, each pairing a display label with a code string, plus a
 * lookup from code text to label.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum DateConditionTypeEnum {
    oneWeek("近一周", "oneWeek"),
    halfMonth("近半月", "halfMonth"),
    oneMonth("近一月", "oneMonth"),
    threeMonth("近三月", "threeMonth"),
    halfYear("近半年", "halfYear");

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

    DateConditionTypeEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the label of the first whose code
     * contains key as a substring, or null if none does. For example, "Month" matches halfMonth
     * before oneMonth. A null key throws NullPointerException.
     */
    public static String getFieldTypeVal(String key) {
        for (DateConditionTypeEnum fieldType : DateConditionTypeEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
