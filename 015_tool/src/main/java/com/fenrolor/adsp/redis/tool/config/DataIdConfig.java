/*
 * Assigns each running process a worker number for the snowflake id generator by incrementing a
 * Redis counter keyed by application name. Spring calls the injected constructor, which puts the
 * RedisTool into a static field so that the static getDataId can reach it. That constructor must
 * run before getDataId is called. The first number obtained is cached in a static field and
 * returned to every later caller.
 */
package com.fenrolor.adsp.redis.tool.config;

import com.fenrolor.adsp.redis.tool.redis.RedisTool;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataIdConfig {

    //redis工具类
    private static RedisTool redisTool;

    //雪花算法中的工作机器编号
    private static Integer dataId;
    //workId后缀
    private static final String workIdSuffix = ":workid";
    //workId锁后缀
    private static final String workIdLockPerfix = ":workid:lock";

    public static final String CACHE_PREFIX="adx:data:";


    public DataIdConfig() {
        super();
    }

    @Autowired
    public DataIdConfig(RedisTool redisTool) {
        // Storing the bean statically is what lets static callers use Redis, and redisTool stays
        // null until this runs.
        DataIdConfig.redisTool = redisTool;
    }

    //雪花算法中的工作机器编号，dataId申请方式
    public static Integer getDataId(String applicationName) {
        if (dataId == null) {
            //双重检测模式
            synchronized (DataIdConfig.class) {
                //上锁时再检测一次dataId是否为空，避免多并发情况下申请多个dataId
                if (dataId == null) {
                    // For applicationName "bid" the counter key is "adx:data:bid:workid".
                    String workIdKey = CACHE_PREFIX.concat(applicationName.concat(workIdSuffix));
                    dataId = Long.valueOf(redisTool.increase(workIdKey)).intValue();
                    //增长dataID值大于1024;需要上锁并进行清零处理
                    if (dataId > 1024) {
                        // The lock key has the form "adx:data:bid:workid:lock". The same random
                        // requestId is passed to both the lock call and the release call.
                        String lockKey = CACHE_PREFIX.concat(applicationName.concat(workIdLockPerfix));
                        String requestId = UUID.randomUUID().toString();
                        try {
                            //获取锁
                            boolean success = redisTool.getDistributedSpinLock(lockKey, requestId);
                            if (success) {
                                //持锁后再次自增dataId
                                dataId = Long.valueOf(redisTool.increase(workIdKey)).intValue();
                                //仍大于1024时清零
                                if (dataId > 1024) {
                                    //dataId清零
                                    dataId = 0;
                                    // This caller takes 0 as its number and writes 0 back to the
                                    // counter, so later callers start counting from that base
                                    // instead of staying above 1024.
                                    redisTool.set(workIdKey, 0);
                                }
                            }
                        } finally {
                            //释放锁
                            redisTool.releaseDistributedLock(lockKey, requestId);
                        }
                    }
                }
            }
        }
        // The value is cached across all application names, so a call with a different name still
        // returns the first number.
        return dataId;
    }
}
