/*
 * Extends an API record with string paging values, id and group-id filters, input and output
 * parameter lists, and routing fields.
 */
package com.fenrolor.adsp.ability.apiengine.entity.vo;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;

import java.util.List;

import lombok.Data;

@Data
public class ApiEngineInformation extends ApiEngineApis {
    private String pageNum;
    private String pageSize;
    private List<Long> ids;
    private List<Long> groupIds;
    private String systemName;
    private List<ApiEngineParameter> inParameter;
    private List<ApiEngineParameter> outParameter;
    // 跳转微服务的 context-path
    private String portContextPath;
    // 跳转微服务的 service-name
    private String portServiceName;
    private String apiNameKey;
    private Integer apiOwnerType;
    /**
     * Lombok derives getSubAppCode and setSubAppCode from this capitalised name, as it would from
     * a lower-case one.
     */
    private String SubAppCode;

    private List<String> frontSubAppCodes;
}
