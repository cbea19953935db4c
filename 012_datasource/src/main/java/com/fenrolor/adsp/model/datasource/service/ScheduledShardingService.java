package com.fenrolor.adsp.model.datasource.service;

/**
 * Two jobs that create the next period's shard tables, one yearly and one monthly.
 */
public interface ScheduledShardingService {

    //年创建
    void yearlyTask();

    //月创建
    void monthlyTask();

}
