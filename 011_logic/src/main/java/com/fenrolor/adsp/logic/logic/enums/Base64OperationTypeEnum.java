/*
 * Two operations, each with a lower-case string code that getCode returns; for example, DECRYPT
 * gives "decrypt".
 */
package com.fenrolor.adsp.logic.logic.enums;

/**
 * base64 操作类型
 */
public enum Base64OperationTypeEnum {
    ENCRYPT("encrypt"),
    DECRYPT("decrypt");

    private final String code;

    Base64OperationTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
