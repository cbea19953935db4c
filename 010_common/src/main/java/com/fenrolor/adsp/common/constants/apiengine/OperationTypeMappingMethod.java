/*
 * Maps numeric API operation types to display names and HTTP methods, with lookups from code to
 * method, from code to constant, and from method back to code. Codes 5 and 6 are not defined.
 * Query and paged query both map to GET.
 */
package com.fenrolor.adsp.common.constants.apiengine;

public enum OperationTypeMappingMethod {

    /**
     * 删除（0）
     * 更新（1）
     * 新增（2）
     * 查询（3）
     * 分页查询（4）
     * 逻辑API（7）
     */
    DELETE((byte)0,"删除","DELETE"),UPDATE((byte)1,"更新","PUT"),INSERT((byte)2,"新增","POST"),
    SELETE((byte)3,"查询","GET"),SELETE_BY_PAGE((byte)4,"分页查询","GET"),
    RULE_CHAIN_API((byte)7,"逻辑API","POST");

    //操作方式
    private byte operationType;

    //操作方式名称
    private String operationName;

    //映射http方法
    private String method;

    OperationTypeMappingMethod(byte operationType, String operationName, String method) {
        this.operationType = operationType;
        this.operationName = operationName;
        this.method = method;
    }

    public byte getOperationType() {
        return operationType;
    }

    public void setOperationType(byte operationType) {
        this.operationType = operationType;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Unknown codes give null. For example, 4 gives GET.
     */
    public static String getMethodByType(byte code){
//      String方法名
        for (OperationTypeMappingMethod s : OperationTypeMappingMethod.values()) {
            if (s.getOperationType() == code){
                return s.getMethod();
            }
        }
        return null;
    }

    /**
     * This is the null-safe boxed variant: a null or unknown code gives null, otherwise it returns
     * the matching constant.
     */
    public static OperationTypeMappingMethod elementOf(Byte code) {
        if (code != null) {
            for (OperationTypeMappingMethod e : values()) {
                if (e.getOperationType() == code.byteValue()) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first constant in declaration order whose method matches. So "GET" always gives
     * 3, never 4, and "POST" gives 2, never 7. The match is case-sensitive, and a null or unknown
     * method gives null.
     */
    public static Byte getTypeByMethod(String method){
        for (OperationTypeMappingMethod s : OperationTypeMappingMethod.values()) {
            if (s.getMethod().equals(method)){
                return s.getOperationType();
            }
        }
        return null;
    }
}
