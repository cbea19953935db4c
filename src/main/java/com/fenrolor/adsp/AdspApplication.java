package com.fenrolor.adsp;

import com.fenrolor.adsp.ability.approval.common.ApprovalCommonApplication;
import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.dataviewserver.sdk.DataviewserverSdkApplication;
import com.fenrolor.adsp.ability.sdk.dataset.config.DatasetScanConfig;
import com.fenrolor.adsp.ability.sdk.from.FromSdkApplication;
import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
import com.fenrolor.adsp.logic.logic.LogicPluginSdkApplication;
import com.fenrolor.adsp.page.PageSdkApplication;
import com.fenrolor.adsp.sdk.project.ProjectSdkApplication;
import com.fenrolor.adsp.shard.sphare.config.MyBatisConfig;

import javax.sql.DataSource;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.sql.init.SqlDataSourceScriptDatabaseInitializer;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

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
@Import({ApprovalCommonApplication.class, DynamicDataSourceConfig.class, MyBatisConfig.class, DataviewserverSdkApplication.class, DatasetScanConfig.class, com.fenrolor.adsp.ability.eventcenter.bus.Application.class,
        FromSdkApplication.class, LogicPluginSdkApplication.class, PageSdkApplication.class, com.fenrolor.adsp.model.dictionary.Application.class,
        ProjectSdkApplication.class})
@MapperScan(value = {"com.fenrolor.adsp.ability.apiengine.mapper"}, nameGenerator = MapperBeanNameGenerator.class)
@EnableFeignClients(basePackages = {
        "com.fenrolor.adsp.ability.apiengine.feign",
        "com.fenrolor.custom.api.feign.project",
        "com.fenrolor.adsp.ability.data.scan.feign"})
public class AdspApplication {

    /**
     * The DDL at start (spring.sql.init) runs on a plain connection to the platform database, not through
     * ShardingSphere's SQL parser, which refuses statements such as CREATE DATABASE.
     */
    @Bean
    SqlDataSourceScriptDatabaseInitializer dataSourceScriptDatabaseInitializer(@Value("${spring.datasource.url}") String url,
            @Value("${spring.datasource.username}") String username, @Value("${spring.datasource.password:}") String password,
            SqlInitializationProperties properties) {
        return new SqlDataSourceScriptDatabaseInitializer(DataSourceBuilder.create().type(SimpleDriverDataSource.class)
                .url(url).username(username).password(password).build(), properties);
    }

    /**
     * ShardingSphere reads the platform tables' metadata when its data source is built, so the DDL runs first.
     */
    @Bean
    static BeanFactoryPostProcessor shardingDataSourceAfterDdl() {
        return beanFactory -> beanFactory.getBeanDefinition("shardingDataSource").setDependsOn("dataSourceScriptDatabaseInitializer");
    }

    /**
     * Camunda's engine keeps its tables through the platform database's own pool: ShardingSphere reports
     * no tables to its schema check.
     */
    @Bean
    DataSource camundaBpmDataSource(@Qualifier("shardingDataSource") DataSource shardingDataSource) {
        return ((ShardingDataSource) shardingDataSource).getDataSourceMap().get("adspcore");
    }

    public static void main(String[] args) {
        SpringApplication.run(AdspApplication.class, args);
    }
}
