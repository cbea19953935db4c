/*
 * Gathers one interface's details for transfer: its basic info, its input and output parameters as
 * view objects, and the same parameters split by location as entities.
 */
package com.fenrolor.adsp.ability.apiengine.dto;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineParameterVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;

import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class ApiInfoDTO {

    //接口基本信息
    private ApiEngineApisVo api;
    //接口入参
    private List<ApiEngineParameterVo> inParameter;
    //接口出参
    private List<ApiEngineParameterVo> outParameter;

    //请求头参数
    private List<ApiEngineParameter> inHeaderParameter;
    //请求体参数
    private List<ApiEngineParameter> inBodyParameter;
    //地址栏参数
    private List<ApiEngineParameter> inUrlParameter;
    //响应头参数
    private List<ApiEngineParameter> outHeaderParameter;
    //系统返回参数
    private List<ApiEngineParameter> outBodyParameter;
}
