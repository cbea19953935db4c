/*
 * Spring binds the entries under datasourcelist.data in configuration into this list.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.adsp.ability.data.common.data.DataSourceInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 关系型多数据源列表配置
 */
@Component
@ConfigurationProperties(prefix = "datasourcelist")
@Data
public class StoreConfig {

    /**
     * Starts empty, so a config with no entries yields an empty list rather than null.
     */
    List<DataSourceInfo> data = new ArrayList<>();

}
