/*
 * Assigns this process an integer id drawn from a shared Redis counter, computing it once and
 * caching it in a static field. The autowired constructor stores RedisTool statically so the
 * static getter can reach it, so getDataId needs that bean to exist first. The inner null check
 * runs under the class lock, so within one process only the first caller touches Redis.
 */
package com.fenrolor.adsp.ability.apiengine.config;

import com.fenrolor.adsp.redis.tool.redis.RedisTool;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataIdConfig {

    private static RedisTool redisTool;
    private static Integer dataId;

    private static final String workIdSuffix = "workid";
    private static final String workIdLockPerfix = "workid:lock";

    public DataIdConfig() {}

    @Autowired
    public DataIdConfig(RedisTool redisTool) {
        DataIdConfig.redisTool = redisTool;
    }

    public static Integer getDataId() {
        if (dataId == null) {
            synchronized (DataIdConfig.class) {
                if (dataId == null) {
                    String workIdKey = "adx:data:".concat(workIdSuffix);
                    // The increment returns the counter's new value; for example, the first
                    // process to ask gets 1.
                    dataId = Long.valueOf(redisTool.increase(workIdKey)).intValue();
                    // Past 1024 the counter wraps: e.g. at 1025 the process takes the lock,
                    // increments to 1026, then sets both its id and the key to 0, so the next
                    // process gets 1. If the lock is not obtained, the value from the first
                    // increment is kept.
                    if (dataId > 1024) {
                        String lockKey = "adx:data:".concat(workIdLockPerfix);
                        String requestId = UUID.randomUUID().toString();
                        try {
                            if (redisTool.getDistributedSpinLock(lockKey, requestId)) {
                                dataId = Long.valueOf(redisTool.increase(workIdKey)).intValue();
                                if (dataId > 1024) {
                                    dataId = 0;
                                    redisTool.set(workIdKey, 0);
                                }
                            }
                        } finally {
                            // Releases with the same requestId used to acquire, so the lock is
                            // matched to this holder.
                            redisTool.releaseDistributedLock(lockKey, requestId);
                        }
                    }
                }
            }
        }


        return dataId;
    }
}
