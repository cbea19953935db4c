/*
 * Maps each kind of API to the byte code stored for it, from 0 to 2.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

/**
 * API类型
 */
public enum ApiTypeEnum {
    CustomApi((byte) 0),
    SelfCodeApi((byte) 1),
    ThirdApi((byte) 2);

    private final Byte code;

    ApiTypeEnum(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
