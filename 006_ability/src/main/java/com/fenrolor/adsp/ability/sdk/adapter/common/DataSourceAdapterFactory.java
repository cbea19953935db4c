/*
 * Maps a data source type key to an adapter class named in the classpath file adapter.json, and
 * creates that class by reflection. Each lookup reads and parses the file again, then loads the
 * class and calls its no-argument constructor. Any failure along the way is logged and yields
 * null.
 */
package com.fenrolor.adsp.ability.sdk.adapter.common;

import com.fenrolor.adsp.ability.sdk.adapter.util.JsonUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class DataSourceAdapterFactory {

    private static final Logger logger = LoggerFactory.getLogger(DataSourceAdapterFactory.class);


    public static IDataSourceAdapter getDataSourceAdapterInstance(String dataSourceType) {
        return getIAdapterInstance(dataSourceType);
    }

    public static <T> T getIAdapterInstance(String dataSourceType) {
        String adapterName = getAdapterName(dataSourceType);
        T iAdapter = null;
        try {
            // When no entry matched, the class name is null, so Class.forName throws; that lands
            // in this catch and the method also returns null.
            iAdapter = (T) Class.forName(adapterName).newInstance();
        } catch (Exception e) {
            logger.error("adapter实例化错误");
        }

        return iAdapter;
    }

    private static String getAdapterName(String dataSourceType) {

        try {
            InputStream inputStream = new ClassPathResource("adapter.json").getInputStream();
            String jsonStr = IOUtils.toString(inputStream, "UTF-8");
            List<Map<String, Object>> adapterList = JsonUtils.readValueToBean(jsonStr, List.class);
            for (Map<String, Object> adapterMap : adapterList) {
                // The type is upper-cased before an exact match with adapterName, so names in the
                // file must be upper case. For example, "jdbc" matches an entry named "JDBC", and
                // the first matching entry wins.
                boolean exist = dataSourceType.toUpperCase().equals(adapterMap.get("adapterName"));
                if (exist) {
                    return (String) adapterMap.get("className");
                }
            }
        } catch (Exception e) {
            logger.error("读取JSON失败", e);
        }
        return null;
    }

    public static void main(String[] args) {
        IDataSourceAdapter iDataSourceAdapter = getDataSourceAdapterInstance("JDBC");
        iDataSourceAdapter.testConnection("{\"host\":\"203.0.113.10\",\"port\":\"3306\",\"user\":\"demo_user\",\"password\":\"<password>\",\"database\":\"aop\"}");

    }
}
