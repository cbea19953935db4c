package com.fenrolor.adsp.ability.sdk.dataset.enums;

/**
 * The codes are the SQL sort words, appended as they are to ORDER BY.
 */
public enum DataSortEnum {
    asc("升序", "asc"),
    desc("降序", "desc"),
    /**
     * noSort's code is not an SQL sort word.
     */
    noSort("不排序", "noSort");

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    DataSortEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Matches by substring and returns the name of the first constant in declaration order; "sc"
     * gives asc's name. Returns null when nothing matches, and a null key throws
     * NullPointerException.
     */
    public static String getFieldTypeVal(String key) {
        for (DataSortEnum fieldType : DataSortEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
