/*
 * Settings for one data source, bound from configuration.
 */
package com.fenrolor.adsp.ability.data.common.data;

import com.fenrolor.adsp.ability.data.common.config.DataSourceConfig;

import lombok.Data;

/**
 * 数据源信息：datasourcelist.data 的一项，或分片模型中的一个库
 */
@Data
public class DataSourceInfo {
    private String id;
    private String type;
    private String driveClass;
    private String jdbcUrl;
    private String userName;
    private String password;

    /**
     * Builds a new DataSourceConfig on each call from the driver, URL and credentials; id and type
     * are not copied, and userName goes to setUsername.
     */
    public DataSourceConfig getDataSourceConfig() {
        DataSourceConfig config = new DataSourceConfig();
        config.setDriveClass(driveClass);
        config.setJdbcUrl(jdbcUrl);
        config.setUsername(userName);
        config.setPassword(password);
        return config;
    }
}
