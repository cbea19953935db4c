/*
 * Fixed result codes with Chinese texts: SUCCESS carries "00000" and ERROR carries "00002", and
 * only the private constructor sets them.
 */
package com.fenrolor.adsp.sdk.project.enums;

public enum ResultEnum {
    /**
     * 成功
     */
    SUCCESS("00000", "成功"),

    ERROR("00002", "失败");

    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    private ResultEnum(String code, String content) {
        this.code = code;
        this.content = content;
    }
}
