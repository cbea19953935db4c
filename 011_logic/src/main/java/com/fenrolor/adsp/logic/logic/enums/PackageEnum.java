/*
 * Three field type names read through getType; for example, BYTE_ARRAY gives "byte[]".
 */
package com.fenrolor.adsp.logic.logic.enums;

/**
 * 字段数据类型名称
 */
public enum PackageEnum {
    INT("Int"),
    DOUBLE("Double"),
    BYTE_ARRAY("byte[]");

    private final String type;

    PackageEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
