/*
 * Three scopes with lower-case codes read through getCode; no lookup from a code back to a
 * constant is defined here.
 */
package com.fenrolor.adsp.logic.logic.enums;

/**
 * 资源作用范围
 */
public enum ChainScopeTypeEnum {
    GLOBAL("global"),
    PROJECT("project"),
    RULE("rule");

    private final String code;

    ChainScopeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
