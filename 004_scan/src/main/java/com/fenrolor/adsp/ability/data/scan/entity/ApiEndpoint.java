/*
 * Holds one scanned API endpoint: its URL, HTTP method, Java method name, owning application and
 * project id, and the request and response parameters found by the scan. Lombok generates the
 * accessors, while the constructor fills only the fields a scan supplies. Lists of these objects
 * are the payload sent to the ability layer's scan endpoint.
 */
package com.fenrolor.adsp.ability.data.scan.entity;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ApiEndpoint {
    //接口url
    private String url;
    //接口请求方式
    private String methodType;
    //接口方法名
    private String methodName;
    //应用名，即当前扫描系统名称
    private String applicationName;
    //入参
    private Map<String, Object> requestParameters;
    //出参
    private Map<String, Object> responseParameters;
    //接口中文名称
    private String methodNameChinese;
    //接口描述
    private String methodDescription;
    //扫描入参
    private List<ApiAbilityScanParam> scanRequestParameters;
    //扫描出参
    private List<ApiAbilityScanParam> scanResponseParameters;
    //服务 contextPath/port/serviceName中  contextPath
    private String portContextPath;
    //服务 contextPath/port/serviceName中  serviceName
    private String portServiceName;
    //uuid全局唯一代码
    private String projectId;
    /**
     * Servlet context path of the scanned service; it is set through the constructor or its
     * setter.
     */
    private String serverServletContextPath;

    /**
     * Sets eight fields. The map parameters, Chinese name, description, portContextPath and
     * portServiceName stay null until their setters are called.
     */
    public ApiEndpoint(String url, String methodType, List<ApiAbilityScanParam> scanRequestParameters, List<ApiAbilityScanParam> scanResponseParameters, String methodName, String applicationName, String projectId, String serverServletContextPath) {
        this.url = url;
        this.methodType = methodType;
        this.scanRequestParameters = scanRequestParameters;
        this.scanResponseParameters = scanResponseParameters;
        this.methodName = methodName;
        this.applicationName = applicationName;
        this.projectId = projectId;
        this.serverServletContextPath = serverServletContextPath;
    }

    /**
     * Prints only url, methodType under the label "method", methodName, applicationName and the
     * two maps. The scan parameter lists, projectId and context paths are left out, so two
     * endpoints can print alike.
     */
    @Override
    public String toString() {
        return "ApiEndpoint{" +
                "url='" + url + '\'' +
                ", method='" + methodType + '\'' +
                ", methodName='" + methodName + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", requestParameters=" + requestParameters +
                ", responseParameters=" + responseParameters +
                '}';
    }
}
