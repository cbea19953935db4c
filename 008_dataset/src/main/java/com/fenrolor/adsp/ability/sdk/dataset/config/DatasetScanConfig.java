/*
 * Resolves, per store id, the data-source type and the matching MyBatis mapper beans, so callers
 * get the mysql or postgresql implementation of each common mapper interface. Every getter asks
 * DynamicDataSourceConfig for the store's type, appends a fixed mapper class name to form a bean
 * name, then fetches that bean through SpringTool. The scan covers the mysql and postgresql mapper
 * packages with a custom name generator, which has to produce names of the form type plus class
 * name for these lookups to find a bean.
 */
package com.fenrolor.adsp.ability.sdk.dataset.config;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgDimensionPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMainMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMetricPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgTableLinkMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneConditionMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneDimensionPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMainMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMetricPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DynamicDataMapperCommon;
import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
import com.fenrolor.adsp.common.utils.SpringTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

@Configuration
@ComponentScan("com.fenrolor.adsp.ability.sdk.dataset")
@MapperScan(value = {"com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql", "com.fenrolor.adsp.ability.sdk.dataset.mapper.postgresql"},
        nameGenerator = MapperBeanNameGenerator.class)
public class DatasetScanConfig {
    private static final Logger log = LoggerFactory.getLogger(DatasetScanConfig.class);
    // Field injection; the getters need it set, so they only work on the Spring-managed bean, not
    // on an instance built with new.
    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;


    // Returns the type string exactly as the config gives it; the getters below use the same value
    // as a bean-name prefix.
    public String getSourceType(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return dataSourceType;
    }

    // For a store whose type is mysql this looks up the bean mysqlDynamicDataMapper; the type's
    // case must match the prefix of the registered name, since Spring bean names are
    // case-sensitive.
    public DynamicDataMapperCommon getDynamicDataMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DynamicDataMapper");
    }

    // Each remaining getter repeats the same lookup with its own suffix and asks the config again,
    // so no type is cached between calls.
    public DatasetCfgMainMapperCommon getDatasetCfgMainMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetCfgMainMapper");
    }

    public DatasetCfgDimensionPropMapperCommon getDatasetCfgDimensionPropMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetCfgDimensionPropMapper");
    }

    public DatasetCfgMetricPropMapperCommon getDatasetCfgMetricPropMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetCfgMetricPropMapper");
    }

    public DatasetCfgTableLinkMapperCommon getDatasetCfgTableLinkMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetCfgTableLinkMapper");
    }

    // Scene mappers follow the same pattern, e.g. postgresqlDatasetDpSceneMainMapper for a
    // postgresql store.
    public DatasetDpSceneMainMapperCommon getDatasetDpSceneMainMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetDpSceneMainMapper");
    }

    public DatasetDpSceneConditionMapperCommon getDatasetDpSceneConditionMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetDpSceneConditionMapper");
    }

    public DatasetDpSceneDimensionPropMapperCommon getDatasetDpSceneDimensionPropMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetDpSceneDimensionPropMapper");
    }

    public DatasetDpSceneMetricPropMapperCommon getDatasetDpSceneMetricPropMapperCommon(String storeId) {
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        return SpringTool.getBean(dataSourceType + "DatasetDpSceneMetricPropMapper");
    }
}
