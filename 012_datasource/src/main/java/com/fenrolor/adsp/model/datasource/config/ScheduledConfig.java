/*
 * Supplies two cron expressions, each overridable by its scheduled.* property.
 */
package com.fenrolor.adsp.model.datasource.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 分片表定时创建的执行时间：每年、每月最后两天
 */
@Configuration("scheduledConfig")
public class ScheduledConfig {

    /**
     * The default fires at 01:00 on the last two days of December; the monthly default does so
     * every month.
     */
    @Value("${scheduled.yearly-cron:0 0 1 L-1,L 12 ?}")
    private String yearlyCron;

    @Value("${scheduled.monthly-cron:0 0 1 L-1,L * ?}")
    private String monthlyCron;

    public String getYearlyCron() {
        return yearlyCron;
    }

    public String getMonthlyCron() {
        return monthlyCron;
    }
}
