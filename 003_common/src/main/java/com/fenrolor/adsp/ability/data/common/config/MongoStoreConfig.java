/*
 * Binds the list under datasourcelist.mongodb in the Spring properties into MongoDataSourceInfo
 * entries; Lombok's @Data supplies the setter the binding uses.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.adsp.ability.data.common.data.MongoDataSourceInfo;

import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * mongodb 多数据源列表配置
 */
@Component
@ConfigurationProperties(prefix = "datasourcelist")
@Data
public class MongoStoreConfig {
    private static final Logger log = LoggerFactory.getLogger(MongoStoreConfig.class);

    /**
     * Stays null when no datasourcelist.mongodb property is set.
     */
    List<MongoDataSourceInfo> mongodb;

}
