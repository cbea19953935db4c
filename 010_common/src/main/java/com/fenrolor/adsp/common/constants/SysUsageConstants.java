/*
 * Builds Redis keys for system usage limits, each of which holds a hash with the limit, useCount
 * and stock fields. Each key type (users:, projects:, applications:, servers:) selects a format
 * template under system:limit:, and the helpers fill that template with tenant, user and project
 * ids in that order.
 */
package com.fenrolor.adsp.common.constants;

import com.fenrolor.adsp.common.common.data.LoginUser;

import java.util.Map;

/**
 * 系统使用情况常量
 * <p>
 *     使用-redis   hash数据类型记录
 * <p/>
 */

public class SysUsageConstants {

    /**
     * 桶
     */
    public static final String HMK_LIMIT = "limit";

    /**
     * 使用量
     */
    public static final String HMK_USECOUNT = "useCount";

    /**
     * 限制量
     */
    public static final String HMK_STOCK = "stock";


    public static final String SYSTEM = "system:";

    public static final String LIMIT = "limit:";

    public static final String USER = "users:";

    public static final String PROJECT = "projects:";

    public static final String APPLICATION = "applications:";

    public static final String SERVER = "servers:";

    public static final String COLON = ":";

    @SuppressWarnings("all")
    public static final String SYSTEM_USAGE_USER = SYSTEM + LIMIT + USER + "%s";

    @SuppressWarnings("all")
    public static final String SYSTEM_USAGE_PROJECT = SYSTEM + LIMIT + PROJECT + "%s" + COLON + "%s";

    @SuppressWarnings("all")
    public static final String SYSTEM_USAGE_APPLICATION = SYSTEM + LIMIT + APPLICATION + "%s" + COLON + "%s" + COLON + "%s";

    @SuppressWarnings("all")
    public static final String SYSTEM_USAGE_SERVER = SYSTEM + LIMIT + SERVER + "%s" + COLON + "%s" + COLON + "%s";

    /**
     * The map keys are the type prefixes themselves, so keyType must be one of USER, PROJECT,
     * APPLICATION or SERVER; any other value makes the lookup return null and String.format throw
     * a NullPointerException.
     */
    public static final Map<String,String> SYSTEM_USAGE_MAP = Map.of(
            USER,SYSTEM_USAGE_USER,
            PROJECT,SYSTEM_USAGE_PROJECT,
            APPLICATION,SYSTEM_USAGE_APPLICATION,
            SERVER,SYSTEM_USAGE_SERVER
    );

    public static String sysUsageRedisKey(String keyType, LoginUser loginUser) {
        // All three ids are always passed, and String.format ignores the unused ones. With (t1,
        // u1, p1): USER gives system:limit:users:t1, PROJECT gives system:limit:projects:t1:u1,
        // and APPLICATION gives system:limit:applications:t1:u1:p1.
        return getSysUsageRedisKey(keyType,loginUser.getTenantId(),loginUser.getUserId(),loginUser.getProjectId());
    }

    public static String sysUsageRedisKey(String keyType,String tenantId, String userId,String projectId) {
        return getSysUsageRedisKey(keyType,tenantId,userId,projectId);
    }

    public static String projectRedisKey(String tenantId, String userId) {
        return getSysUsageRedisKey(SysUsageConstants.PROJECT,tenantId,userId);
    }

    public static String userRedisKey(String tenantId) {
        return getSysUsageRedisKey(SysUsageConstants.USER,tenantId);
    }

    private static String getSysUsageRedisKey(String keyType, Object... args) {
        // Passing fewer arguments than the template has placeholders throws
        // MissingFormatArgumentException.
        return String.format(SYSTEM_USAGE_MAP.get(keyType), args);
    }
}
