/*
 * Shared string constants: a cache key prefix and separator, templates with %s placeholders for
 * building filter and predicate definition strings, and fixed prefixes and names used as keys or
 * markers.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

public class CommonConstant {
    /**
     * 缓存 key 前缀
     */
    public static final String CACHE_PREFIX = "adx:data:";

    /**
     * 分割符
     */
    public static final String COLON = ":";

    public static final String APIS = "apis";

    /**
     * Two %s placeholders, filled in order with a context path and an inner API value.
     */
    public static final String FILTER_FORMAT = "IssueApiFilterFactory=contextPath:%s,innerApi:%s";

    public static final String FILTER_FORMAT_THIRD = "RewritePath=%s,%s";

    public static final String PREDICATE_FORMAT = "Path=%s";

    public static final String SERVER_PREDICATE_FORMAT = "Path=/%s/**";

    public static final String FORWARD_SLASH = "/";

    public static final String LEFT_PARENTHESES = "{";

    public static final String SCAN_GIT = "scan:git:";
    public static final String PROJECTID = "projectId";
    
    public static final String SCAN_ENDPOINT = "scan:endpoint:";
    
    public static final String API_DEBUG = "api-debug";

    public static final String MINIO = "minIO:";

    public static final String SYSTEM = "system";

    /** 导入标记前缀 */
    public static final String IMPORT = "【导入】";

}
