/*
 * Runs the yearly and monthly sharding jobs of ScheduledShardingService on cron expressions that
 * SpEL reads from the scheduledConfig bean when the schedule is registered.
 */
package com.fenrolor.adsp.model.datasource.job;

import com.fenrolor.adsp.model.datasource.service.ScheduledShardingService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ScheduledTasks {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledTasks.class);

    @Resource
    ScheduledShardingService shardingService;

    // 每年最后两天执行
    @Scheduled(cron = "#{@scheduledConfig.getYearlyCron()}")
    public void yearlyTask() {
        // The log line below runs only if the service call returns without throwing.
        shardingService.yearlyTask();
        logger.info("每年最后两天的定时任务执行了");
    }

    // 每月最后两天执行
    @Scheduled(cron = "#{@scheduledConfig.getMonthlyCron()}")
    public void monthlyTask() {
        shardingService.monthlyTask();
        logger.info("每月最后两天的定时任务执行了");
    }

}
