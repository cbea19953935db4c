/*
 * Binds the app.thread-pool properties and builds from them the shared globalTaskExecutor bean,
 * plus a ThreadGraceClosedHandler that wraps that executor. The numeric properties are unboxed
 * into int setters, so each must be set or bean creation fails with a NullPointerException.
 */
package com.fenrolor.adsp.ability.apiengine.config;

import com.fenrolor.adsp.ability.apiengine.listener.ThreadGraceClosedHandler;

import java.util.concurrent.ThreadPoolExecutor;

import lombok.Data;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 线程池设置
 */
@Data
@Component
@RefreshScope
@ConfigurationProperties(prefix = "app.thread-pool")
public class ThreadPoolConfig {

    /** 核心线程数 */
    private Integer corePoolSize;

    /** 最大线程数 */
    private Integer maxPoolSize;

    /**
     * Seconds an idle thread above the core count waits before it ends; passed to
     * setKeepAliveSeconds.
     */
    private Integer keepAliveTime;

    /**
     * Tasks wait here once all core threads are busy; threads up to maxPoolSize are only added
     * after the queue is full.
     */
    private Integer queueCapacity;

    /** 线程分组 */
    private String groupName;

    /** 线程名称 */
    private String prefix;

    /**
     * 线程拒绝策略 0. CallerRunsPolicy, 1. AbortPolicy
     */
    private Integer rejected;

    @Bean
    public ThreadPoolTaskExecutor globalTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(corePoolSize);
        executor.setMaxPoolSize(maxPoolSize);
        executor.setQueueCapacity(queueCapacity);
        executor.setKeepAliveSeconds(keepAliveTime);
        executor.setThreadGroupName(groupName);
        executor.setThreadNamePrefix(prefix);
        // Only the value 1 selects AbortPolicy, which throws when pool and queue are full; null, 0
        // or any other value falls back to CallerRunsPolicy, which runs the task on the submitting
        // thread.
        if (rejected != null && rejected == 1) {
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        } else {
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        }
        // Creates the underlying ThreadPoolExecutor; the executor cannot accept tasks until this
        // has run.
        executor.initialize();
        return executor;
    }

    /**
     * The qualifier picks the executor by its bean name, which is the globalTaskExecutor method
     * name.
     */
    @Bean
    public ThreadGraceClosedHandler threadGraceClosedHandler(@Qualifier("globalTaskExecutor") ThreadPoolTaskExecutor globalTaskExecutor) {
        return new ThreadGraceClosedHandler(globalTaskExecutor);
    }

}
