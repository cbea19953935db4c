/*
 * Lists the supported API data formats, each with a numeric code, a short name and an HTTP content
 * type.
 */
package com.fenrolor.adsp.common.constants.apiengine;

/**
 * <p>数据格式定义</p>
*/

public enum ApiDataFormat {

    JSON(0,"json", "application/json"),XML(1,"xml", "application/xml"),YAML(2,"yaml","text/yaml");

    // 状态值
    private int code;

    // 状态名称
    private String name;

    // 内容类型
    private String contentType;

    ApiDataFormat(int code, String name, String contentType) {
        this.code = code;
        this.name = name;
        this.contentType = contentType;
    }

    /**
     * The method scans the constants in declaration order. A null or unknown code gives null; for
     * example, 1 gives application/xml.
     */
    public static String contentTypeBycode(Integer code){
        if(code != null){
            for(ApiDataFormat item : ApiDataFormat.values()){
                // The Integer is unboxed here; the null check above prevents a
                // NullPointerException.
                if(item.code == code){
                    return item.contentType;
                }
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }
}
