/*
 * Exposes the configured MyBatis dialect and each dynamic data source's type through static
 * methods. Spring fills both static fields through the instance setters when it creates this bean,
 * so the static methods only work after that. Before then the dialect is null and the data source
 * lookups throw.
 */
package com.fenrolor.adsp.ability.data.common.config;

import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 用于获取项目的数据库方言
 */
@Configuration
public class MyMapperConfig {
    private static String mybatisDialect;
    private static DynamicDataSourceConfig dynamicDataSourceConfig;

    /**
     * With no mybatis.dialect property, the empty default binds an empty string, not null.
     */
    @Value("${mybatis.dialect:}")
    public void setMybatisDialect(String mybatisDialect) {
        MyMapperConfig.mybatisDialect = mybatisDialect;
    }
    /**
     * 指定虚拟数据源是否为PostgreSQL
     * 注意：仅仅用于动态数据源
     */
    public static boolean isPostgresqlDB(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        // Only the exact lowercase type matches, and a null type gives false.
        if (Objects.equals("postgresql", dataSourceType)) {
            return true;
        }
        return false;
    }
    /**
     * 获取指定虚拟数据源的类型
     * 注意：仅仅用于动态数据源
     */
    public static String getDynamicDataSourceType(String storeId){
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return dataSourceType;
    }
    public static String getMybatisDialect() {
        return mybatisDialect;
    }

    @Resource
    public void setDynamicDataSourceConfig(DynamicDataSourceConfig dynamicDataSourceConfig) {
        MyMapperConfig.dynamicDataSourceConfig = dynamicDataSourceConfig;
    }
}
