/*
 * Error codes, each paired with a message. The first group reuses HTTP status numbers, and the
 * second uses five-digit business codes starting with 11 for the API engine. Codes are stored as
 * strings, so callers compare them as text rather than as numbers.
 */
package com.fenrolor.adsp.common.common.error;

public enum ErrorCodeEnum {
    /**
     * Messages in this group put the standard English reason phrase first, then a Chinese
     * explanation.
     */
    BAD_REQUEST("400", "Bad Request 请求错误，请修正请求"),
    UNAUTHORIZED("401", "Unauthorized 没有被授权或者授权已经失效"),
    PAYMENT_REQUIRED("402", "Payment Required 预留状态"),
    FORBIDDEN("403", "Forbidden 请求被理解，但是拒绝执行"),
    NOT_FOUND("404", "Not Found 资源未找到"),
    METHOD_NOT_ALLOWED("405", "Method Not Allowed 请求方法不允许被执行"),
    NOT_ACCEPTABLE("406", "Not Acceptable 请求的资源不满足请求者要求"),
    PROXY_AUTHENTICATION_REQUIRED("407", "Proxy Authentication Required 请通过代理进行身份验证"),
    REQUEST_TIMEOUT("408", "Request Timeout 请求超时"),
    INTERNAL_SERVER_ERROR("500", "Internal Server Error 服务器内部错误"),
    SERVICE_UNAVAILABLE("503", "Service Unavailable 服务器维护或者过载，拒绝服务"),

    /**
     * API-Engine(api引擎)业务错误码
     */
    EXIST_ROUTE("11001", "需要发布的API地址已存在路由，请重新输入地址！"),
    /**
     * Codes in this group continue from EXIST_ROUTE's 11001 through 11011 in declaration order,
     * with no gaps or repeats.
     */
    API_ENGINE_DEL("11002", "API引擎删除接口 ID为空！"),
    API_ENGINE_ISSSUE("11003", "API引擎发布接口 发布条件不满足！"),
    API_ENGINE_THIRDISSSUE("11004", "三方API引擎发布接口 发布条件不满足！"),
    API_ENGINE_UPDATE("11005", "API引擎编辑接口 入参参数为空！"),
    API_ENGINE_ADD("11006", "API引擎新增接口 入参数据为空！"),
    API_ENGINE_DOLINE("11007", "API引擎下架接口 下架条件不满足！"),
    API_ENGINE_TYPE("11008", "API引擎类型接口 入参参数校验不通过！"),
    API_SCANGIT("11009", "API扫描git接口 入参ID校验不通过！"),
    API_APABILITYLAYER("11010", "API数据解析入库接口 入参校验不通过！"),
    API_PROJECTID_IS_NULL("11011", "项目ID为空！");

    private String code;
    private String msg;

    /**
     * Each constant gets its code and message here once at class load; the setters below can later
     * replace them on that single shared constant.
     */
    ErrorCodeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
