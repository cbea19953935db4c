/*
 * Four resource types with byte codes 0 to 3; elementOf maps a boxed code back to its constant,
 * and contains reports whether such a constant exists.
 */
package com.fenrolor.adsp.logic.logic.enums;

/**
 * 资源类型，资源地址 _类型$范围$包$名称 中的类型
 */
public enum SourceTypeEnum {
    CONSTANT((byte) 0),
    VARIATE_OBJECT((byte) 1),
    VARIATE_ARRAY((byte) 2),
    VARIATE((byte) 3);

    private final byte code;

    SourceTypeEnum(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static boolean contains(Byte code) {
        return elementOf(code) != null;
    }

    public static SourceTypeEnum elementOf(Byte code) {
        for (SourceTypeEnum value : values()) {
            // The null check must come first, because comparing value.code with a null Byte would
            // unbox it and throw. For example, 2 gives VARIATE_ARRAY, and 4 or null gives null.
            if (code != null && value.code == code) {
                return value;
            }
        }
        return null;
    }
}
