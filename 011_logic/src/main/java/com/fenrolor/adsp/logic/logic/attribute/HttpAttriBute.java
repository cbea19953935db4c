package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class HttpAttriBute {

    private String receiveSouce;//回执来源
    private String responseBody;//返回体
    private String responseHeader;//返回头
    private String queryType;//回执来源 first,all
    private String url;//请求地址
    /**
     * Integer code, so it may be null, unlike the primitive flag below.
     */
    private Integer apiType;//0 post 、1 get 、2 put、3 delete
    private String frontSubAppCode;//应用code
    /**
     * Typed as Object, so its shape is left to the caller.
     */
    private Object pathParam;//路径参数
    private Boolean pathParamFlag;//是否配置了路径参数,true-有,false-没有
    private String headerParam;//请求头
    private String queryParam;//请求参数
    private Object body;//请求数据体
    private String contentType;//数据ContentType
    /**
     * Primitive, so it defaults to false; Lombok generates isRelativeAddress() as its getter.
     */
    private boolean isRelativeAddress;//URL地址是否为相对路径

}
