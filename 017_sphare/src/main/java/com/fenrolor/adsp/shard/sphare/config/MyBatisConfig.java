/*
 * Builds MyBatis on a mixed data source. The sharding data source is wrapped in a Seata
 * DataSourceProxy, stored with the optional dynamic data source under fixed string keys, and used
 * as the default. The session factory runs on that mixed source, loads mapper XML when
 * mybatis.mapper-locations is set, and takes its configuration and configuration properties from
 * MybatisProperties. It also copies those properties into PropertyEntityResolve's static field.
 * The template then wraps the factory with the simple executor.
 */
package com.fenrolor.adsp.shard.sphare.config;

import com.fenrolor.adsp.shard.sphare.datasource.MixDataSource;

import io.seata.rm.datasource.DataSourceProxy;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.boot.autoconfigure.MybatisProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

@Configuration
public class MyBatisConfig {

    @Autowired
    @Qualifier("shardingDataSource")
    private DataSource shardingDataSource;

    /**
     * This bean is optional. When it is absent the field stays null and only the sharding entry is
     * registered.
     */
    @Autowired(required = false)
    @Qualifier("dynamicDataSource")
    private DataSource dynamicDataSource;

    @Value("${mybatis.mapper-locations:}")
    private String mapperLocations;

    /**
     * The mybatis.configuration.* settings (e.g. map-underscore-to-camel-case) and the
     * mybatis.configuration-properties (the ${...} of the mapper SQL) for this factory.
     */
    @Autowired
    private MybatisProperties mybatisProperties;



    /**
     * 创建混合数据源，分片数据源经 Seata 代理，默认使用分片数据源
     */
    @Bean
    @Primary
    public MixDataSource configMixDataSource() {
        //创建一个Map集合，用来存储指定数据源标识符和具体数据源的映射关系
        Map<Object, Object> targetDataSources = new HashMap<>();
        //将上面自动注入的数据源添加到targetDataSources中
        DataSourceProxy shardingDataSourceProxy = new DataSourceProxy(shardingDataSource);
        // The map is keyed by these string identifiers. The proxy, not the raw sharding source, is
        // stored, so the routed entry and the default are the same object.
        targetDataSources.put("shardingDataSource", shardingDataSourceProxy);
        if (dynamicDataSource!=null) {
            targetDataSources.put("dynamicDataSource", dynamicDataSource);
        }

        //创建有一个能够存储多数据源的对象
        MixDataSource mixdataSource = new MixDataSource(shardingDataSourceProxy, targetDataSources);
        return mixdataSource;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory() throws Exception {
        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        // Because the class is a full @Configuration, this call returns the singleton
        // MixDataSource bean rather than a second instance.
        factoryBean.setDataSource(configMixDataSource());//将创建的混合数据源作为数据源

        // With the default empty mapper-locations property, no mapper locations are set.
        if (!mapperLocations.isEmpty()) {
            Resource[] resources = new PathMatchingResourcePatternResolver().getResources(mapperLocations);
            factoryBean.setMapperLocations(resources);
        }
        factoryBean.setConfiguration(mybatisProperties.getConfiguration());
        factoryBean.setConfigurationProperties(mybatisProperties.getConfigurationProperties());
        // A static field shares the properties, so readers of PropertyEntityResolve.variables see
        // them only after this factory bean is built.
        PropertyEntityResolve.variables = mybatisProperties.getConfigurationProperties();
        return factoryBean.getObject();
    }

    @Bean
    public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        // SIMPLE makes MyBatis create a fresh statement for each execution rather than reusing or
        // batching statements.
        return new SqlSessionTemplate(sqlSessionFactory, ExecutorType.SIMPLE);
    }


    /**
     * Reads AbstractRoutingDataSource's private targetDataSources field by reflection and returns
     * the map stored there, cast unchecked to String keys. A missing field or denied access is
     * rethrown as a RuntimeException.
     */
    private Map<String, DataSource> getDataSourceMap(AbstractRoutingDataSource dataSource) {
        Class<?> clazz = AbstractRoutingDataSource.class;
        Field field = null;
        try {
            field = clazz.getDeclaredField("targetDataSources");
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        field.setAccessible(true);
        try {
            Map<String, DataSource> targetDataSources = (Map<String, DataSource>) field.get(dataSource);
            return targetDataSources;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
