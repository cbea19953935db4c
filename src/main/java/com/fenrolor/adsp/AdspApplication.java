package com.fenrolor.adsp;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.dataviewserver.sdk.DataviewserverSdkApplication;
import com.fenrolor.adsp.ability.sdk.from.FromSdkApplication;
import com.fenrolor.adsp.logic.logic.LogicPluginSdkApplication;
import com.fenrolor.adsp.page.PageSdkApplication;
import com.fenrolor.adsp.sdk.project.ProjectSdkApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.context.annotation.Import;

/**
 * Starts the whole runtime: each part's own configuration, and a scan of the parts that have none.
 * Scanned beans are named by their fully qualified class names, since several parts hold classes
 * of the same simple name.
 */
@SpringBootApplication(scanBasePackages = {
        "com.fenrolor.adsp.common",
        "com.fenrolor.adsp.page",
        "com.fenrolor.adsp.redis.tool"})
@Import({DynamicDataSourceConfig.class, DataviewserverSdkApplication.class, com.fenrolor.adsp.ability.eventcenter.bus.Application.class,
        FromSdkApplication.class, LogicPluginSdkApplication.class, PageSdkApplication.class, com.fenrolor.adsp.model.dictionary.Application.class,
        ProjectSdkApplication.class})
public class AdspApplication {

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(AdspApplication.class);
        application.setBeanNameGenerator(FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
        application.run(args);
    }
}
