package com.fenrolor.adsp.ability.apiengine.entity;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Parameters are kept twice: as loose maps and as typed scan lists. Lombok equality compares all
 * fields, so two endpoints with the same url but different projectId are unequal.
 */
@Data
public class ApiEndpoint {

  private String url; // url
  private String methodType; // 请求类型(GET POST PUT DELETE 等)

  private String methodName; // controller方法名

  private String applicationName; //应用名
  private Map<String, Object> requestParameters; //请求入参
  private Map<String, Object> responseParameters; //请求出参

  private String methodNameChinese; // 方法名称
  private String methodDescription; // 方法描述

  /**
   * Both scan lists are null until assigned; no default empty list is created.
   */
  private List<ApiAbilityScanParam> scanRequestParameters;
  private List<ApiAbilityScanParam> scanResponseParameters;
  private String portContextPath; // 端口上下文路径
  private String portServiceName; // 端口服务名
  private String projectId; // 项目Id
  private String serverServletContextPath;//服务器上下文路径

}
