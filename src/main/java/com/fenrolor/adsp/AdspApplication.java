package com.fenrolor.adsp;

import com.fenrolor.adsp.ability.approval.common.ApprovalCommonApplication;
import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.dataviewserver.sdk.DataviewserverSdkApplication;
import com.fenrolor.adsp.ability.sdk.dataset.config.DatasetScanConfig;
import com.fenrolor.adsp.ability.sdk.from.FromSdkApplication;
import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
import com.fenrolor.adsp.logic.logic.LogicPluginSdkApplication;
import com.fenrolor.adsp.model.datasource.DataSourceApplication;
import com.fenrolor.adsp.page.PageSdkApplication;
import com.fenrolor.adsp.sdk.project.ProjectSdkApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Starts the whole runtime: each part's own configuration, and a scan of the parts that have none.
 * Scanned beans are named by their fully qualified class names (FullyQualifiedBeanNames), since several parts hold classes
 * of the same simple name.
 */
@SpringBootApplication(scanBasePackages = {
        "com.fenrolor.adsp.common",
        "com.fenrolor.adsp.page",
        "com.fenrolor.adsp.redis.tool",
        "com.fenrolor.adsp.ability.apiengine",
        "com.fenrolor.adsp.ability.data.scan"})
@Import({ApprovalCommonApplication.class, DynamicDataSourceConfig.class, DataSourceApplication.class, DataviewserverSdkApplication.class, DatasetScanConfig.class, com.fenrolor.adsp.ability.eventcenter.bus.Application.class,
        FromSdkApplication.class, LogicPluginSdkApplication.class, PageSdkApplication.class, com.fenrolor.adsp.model.dictionary.Application.class,
        ProjectSdkApplication.class})
@MapperScan(value = {"com.fenrolor.adsp.ability.apiengine.mapper"}, nameGenerator = MapperBeanNameGenerator.class)
@EnableFeignClients(basePackages = {
        "com.fenrolor.adsp.ability.apiengine.feign",
        "com.fenrolor.custom.api.feign.project",
        "com.fenrolor.adsp.ability.data.scan.feign"})
public class AdspApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdspApplication.class, args);
    }
}
