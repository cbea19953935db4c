/*
 * Maps each parameter kind to its int code: IN 0, OUT 1, SORT 2.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

/**
 * 参数类型：入参、出参、排序
 */
public enum ParameterTypeEnum {
    IN(0),
    OUT(1),
    SORT(2);

    private final int code;

    ParameterTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
