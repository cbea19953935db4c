/*
 * Caches an API online-debug request in Redis for two days, but only when the caller's headers
 * carry api-debug set to 1. The current user and the API id are read on the calling thread. The
 * header check, key build and hash write then run later on the supplied executor, so the method
 * returns before anything is written.
 */
package com.fenrolor.adsp.ability.apiengine.util;

import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class OnlineCacheUtils {

    /**
     * 同步API在线调试到redis
     */
    public static void syncOnlineCache(Map<String, String> headers, ApiOnlineTestInfoVo request, ThreadPoolTaskExecutor globalTaskExecutor, RedisTool redisTool) {
        // Captured before handing off, so the task uses the user and id as they were at call time.
        LoginUser loginUser = RequestUtils.currentUser();
        Long apiId = request.getApiId();
        globalTaskExecutor.execute(() -> {
            if (MapUtils.isNotEmpty(headers) && headers.get("api-debug") != null && "1".equals(headers.get("api-debug"))) {
                // Removes the flag from the caller's own map, which the caller will also see.
                headers.remove("api-debug");
                String redisKey = "adx:data:".concat("apis").concat(":").concat("debug:").concat(apiId.toString()).concat(":").concat(loginUser.getUserId());
                // Clearing the key first stops fields from an earlier request staying in the hash
                // next to the new ones.
                redisTool.delete(redisKey);
                Map<String, Object> cacheMap = JSON.parseObject(JSON.toJSONString(request), Map.class);
                // 2 * 24 * 60 * 60 gives 172800 seconds, that is two days.
                Long validity = 2 * 24 * 60 * 60L;
                redisTool.hmset(redisKey, cacheMap, validity);
            }
        });
    }
}
