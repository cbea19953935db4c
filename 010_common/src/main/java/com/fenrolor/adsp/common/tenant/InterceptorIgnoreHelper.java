package com.fenrolor.adsp.common.tenant;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the {@link InterceptorIgnore} settings of mappers and their methods by statement id.
 */
public class InterceptorIgnoreHelper {

    /**
     * Keys are a mapper's class name, or that name plus "." and a method name.
     */
    private static final Map<String, InterceptorIgnoreCache> CACHE = new ConcurrentHashMap<>();

    /**
     * Reads the mapper's own annotation; its settings apply to methods that set none.
     */
    public static InterceptorIgnoreCache initSqlParserInfoCache(Class<?> mapperClass) {
        InterceptorIgnoreCache cache = InterceptorIgnoreCache.of(mapperClass.getAnnotation(InterceptorIgnore.class), null);
        CACHE.put(mapperClass.getName(), cache);
        return cache;
    }

    /**
     * Overloads share one key by method name, so the last call's settings stay.
     */
    public static void initSqlParserInfoCache(InterceptorIgnoreCache mapperCache, String mapperId, Method method) {
        CACHE.put(mapperId + "." + method.getName(),
                InterceptorIgnoreCache.of(method.getAnnotation(InterceptorIgnore.class), mapperCache));
    }

    /**
     * Whether the statement, or else its mapper, is marked to skip the tenant line.
     */
    public static boolean willIgnoreTenantLine(String statementId) {
        InterceptorIgnoreCache cache = CACHE.get(statementId);
        // With no entry for the method, the lookup falls back to its mapper: "a.B.find" looks up
        // "a.B".
        if (cache == null && statementId.lastIndexOf('.') > 0) {
            cache = CACHE.get(statementId.substring(0, statementId.lastIndexOf('.')));
        }
        // An unknown statement, or an unset value, does not skip the tenant line.
        return cache != null && Boolean.TRUE.equals(cache.tenantLine);
    }

    public static class InterceptorIgnoreCache {

        /**
         * null when neither the method nor its mapper sets it.
         */
        private final Boolean tenantLine;

        private InterceptorIgnoreCache(Boolean tenantLine) {
            this.tenantLine = tenantLine;
        }

        private static InterceptorIgnoreCache of(InterceptorIgnore ignore, InterceptorIgnoreCache mapperCache) {
            // No annotation, or an empty tenantLine, inherits the mapper's setting.
            String value = ignore == null ? "" : ignore.tenantLine();
            if (value.isEmpty()) {
                return new InterceptorIgnoreCache(mapperCache == null ? null : mapperCache.tenantLine);
            }
            // Only "1", "true" or "on", with case ignored, mean skip. Any other value, such as
            // "0", keeps the tenant line even where the mapper skips it.
            return new InterceptorIgnoreCache("1".equals(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value));
        }
    }
}
