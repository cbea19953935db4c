/*
 * Classifies request and response parameters by where they sit, pairing a numeric code with a
 * display label.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

import lombok.Getter;

/**
 * 出入参分类
 */
public enum ParameterEnum {
    IN_URL(0, "url参数"),
    IN_BODY(1, "请求体"),
    IN_HEADER(2, "请求头"),
    IN_PATH(3, "路径参数"),
    OUT_HEADER(4, "鉴权响应头"),
    OUT_BODY(5, "鉴权响应体"),
    /**
     * Reuses codes 3 and 4 already held by IN_PATH and OUT_HEADER, so a code alone does not
     * identify one constant.
     */
    OUT_API_HEADER(3, "鉴权响应头"),
    OUT_API_BODY(4, "鉴权响应体"),
    /**
     * Built with the one-argument constructor, so getName returns null here.
     */
    IN_PARAMETER(0),
    OUT_PARAMETER(1);

    @Getter
    private Integer code;
    private String name;

    ParameterEnum(Integer code){
        this.code = code;
    }
    ParameterEnum(Integer code, String name){
        this.code = code;
        this.name = name;
    }
    public void setCode(Integer code){
        this.code = code;
    }

    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }
}
