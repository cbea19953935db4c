/*
 * Declares the operations each data source adapter offers; each takes connection details as a
 * string and returns its results as a map. AdapterHelper calls testConnection and the two metadata
 * queries on an implementation found by type.
 */
package com.fenrolor.adsp.ability.sdk.adapter.common;

import java.util.Map;

public interface IDataSourceAdapter {
    /**
     * 初始化
     */
    Object init(Object dataSourceConnectionInfo);



    /**
     * 连接测试接口
     */
    Map<String, Object> testConnection(String dataSourceConnectionInfo);

    /**
     * 查询元对象列表
     */
    Map<String, Object> queryPhysicalMetaObjectList(String dataSourceConnectionInfo);

    /**
     * 查询元对象属性
     */
    Map<String, Object> queryPhysicalMetaAttributes(String dataSourceConnectionInfo, String dataSourceName);

    /**
     * 预览取数接口
     */
    Map<String, Object> previewQuery(String dataSourceConnectionInfo, String querySql);






}
