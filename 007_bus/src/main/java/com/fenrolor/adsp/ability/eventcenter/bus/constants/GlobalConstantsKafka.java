/*
 * Holds shared constants: a prefix for custom topic names, plus the minimum and maximum thread
 * counts for a pool.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.constants;

public class GlobalConstantsKafka {
    /**
     * 自定义topic前缀
     */
    public static final String TOPIC_PREFIX = "ECGC_";

    /**
     * 线程池最小线程数
     */
    public static final Integer POOL_SIZE = 2;
    /**
     * 线程池最大线程数
     */
    public static final Integer MAX_POOL_SIZE = 200;

}
