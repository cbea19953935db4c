package com.fenrolor.adsp.common.vo.apiserver;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Map;

import lombok.Data;

/**
 * The request of an API's online test: its addresses and its URL, header and body parameters.
 */
@Data
public class ApiOnlineTestInfoVo {

    /**
     * Sent as a string so that JavaScript keeps every digit.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long apiId;

    private Byte apiType;

    private String requestMethod;

    private String inUrl;

    private String outUrl;

    private Map<String, String> inUrlParameter;

    private Map<String, String> inHeaderParameter;

    /**
     * Typed Object, so Jackson reads whatever the body holds: a map, a list or a scalar.
     */
    private Object inBodyParameter;

    private Long apiUse;

    private Integer inDataFormat;

    private Integer outDataFormat;
}
