/*
 * Reads the column list of a table from a data store chosen at run time. The store id is turned
 * into a data-source type, and that type picks which dialect-specific mapper bean runs the query.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import com.fenrolor.adsp.common.utils.SpringTool;
import com.fenrolor.adsp.logic.logic.mapper.DataSetDynamicMapperCommon;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RuleSdkDynamicService {

    /**
     * Maps a store id to its data-source type, which in turn names the mapper bean to use.
     */
    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    /**
     * NOT_SUPPORTED runs the read outside any transaction and suspends one the caller may have
     * open.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @DataSource
    public List<Map<String, Object>> getTableColumns(String storeId, String tbName) {
        // The mapper bean is looked up by name as the data-source type followed by
        // "DataSetDynamicMapper", e.g. type "mysql" selects "mysqlDataSetDynamicMapper".
        DataSetDynamicMapperCommon dataMapper = getDataSetDynamicMapper(storeId);
        return dataMapper.getTableColumns(tbName);
    }

    /**
     * @Description 获取动态数据源数据集
     **/
    private DataSetDynamicMapperCommon getDataSetDynamicMapper(String storeId) {
        // 获取当前数据源类型
        String dataSourceType = dynamicDataSourceConfig.getDataSourceType(storeId);
        // 根据数据源类型，获取具体的Mapper
        return (DataSetDynamicMapperCommon) SpringTool.getBean(  dataSourceType + "DataSetDynamicMapper");
    }
}
