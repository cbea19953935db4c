/*
 * One category with a byte code read through getCode; no lookup by code is defined.
 */
package com.fenrolor.adsp.logic.logic.enums;

/**
 * 资源分类：常量分类的资源取表中保存的字段值
 */
public enum SourceCategoryEnum {
    CONSTANT((byte) 2);

    private final byte code;

    SourceCategoryEnum(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
