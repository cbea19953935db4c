/*
 * Holds one set of JDBC connection settings injected from spring.datasource properties, each left
 * null when the property is absent. After injection, init overwrites each field with the matching
 * ShardingSphere adspcore property whenever that one is non-empty, deciding field by field.
 * Lombok's @Data supplies accessors, and clone gives a copy with the same field values.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.common.util.StringUtil;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 多数据源配置
 */
@Data
@Component
public class DataSourceConfig implements Cloneable {


    @Value("${spring.datasource.driver-class-name:#{null}}")
    private String driveClass;

    @Value("${spring.datasource.url:#{null}}")
    private String jdbcUrl;

    @Value("${spring.datasource.username:#{null}}")
    private String username;

    @Value("${spring.datasource.password:#{null}}")
    private String password;



    @Value("${spring.shardingsphere.datasource.adspcore.driver-class-name:#{null}}")
    private String shardDriverClass;

    @Value("${spring.shardingsphere.datasource.adspcore.url:#{null}}")
    private String shardJdbcUrl;

    @Value("${spring.shardingsphere.datasource.adspcore.username:#{null}}")
    private String shardUsername;

    @Value("${spring.shardingsphere.datasource.adspcore.password:#{null}}")
    private String shardPassword;

    /**
     * Example: with only the sharding url set, jdbcUrl takes it while driveClass, username and
     * password keep their spring.datasource values.
     */
    @PostConstruct
    public void init() {
        // 优先设置sharding datasource了，之前的会被override掉
        if (StringUtil.isNotEmpty(shardDriverClass)) driveClass = shardDriverClass;
        if (StringUtil.isNotEmpty(shardJdbcUrl)) jdbcUrl = shardJdbcUrl;
        if (StringUtil.isNotEmpty(shardUsername)) username = shardUsername;
        if (StringUtil.isNotEmpty(shardPassword)) password = shardPassword;



    }

    /**
     * 克隆数据源配置对象
     * @return 克隆后的配置对象
     */
    @Override
    public DataSourceConfig clone() {
        DataSourceConfig o = null;
        try {
            o = (DataSourceConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown because the class implements Cloneable, so the null return is not
            // reached.
            e.printStackTrace();
        }
        return o;
    }
}
