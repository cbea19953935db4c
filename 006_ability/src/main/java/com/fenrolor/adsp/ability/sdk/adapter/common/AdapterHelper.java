/*
 * Routes data source requests to an adapter chosen by a type key, and exposes configuration loaded
 * once at class initialization. Each request method resolves an IDataSourceAdapter through
 * DataSourceAdapterFactory, forwards the connection string, and returns the adapter's map as is.
 * An unknown type ends in IllegalArgumentException.
 */
package com.fenrolor.adsp.ability.sdk.adapter.common;

import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service("adapterHelper")
public class AdapterHelper {
    private static Properties properties = new Properties();

    static {
        // Holds the very Properties object kept by ConfigClientStub, so changes made through
        // getProperties are seen by both classes.
        properties = ConfigClientStub.getConfigParams();
    }

    public static Properties getProperties() {
        return properties;
    }

    public static Object get(String key) {
        return properties.get(key);
    }

    public Map<String, Object> testConnect(String dsType, String dsStr) throws Exception {
        // The factory builds a new adapter object on every call, so no adapter instance is reused
        // between requests here.
        IDataSourceAdapter iDataSourceAdapter = adapter(dsType);
        return iDataSourceAdapter.testConnection(dsStr);
    }

    public Map<String, Object> queryPhysicalMetaObjectList(String dsType, String dsStr) throws Exception {
        IDataSourceAdapter iDataSourceAdapter = adapter(dsType);
        return iDataSourceAdapter.queryPhysicalMetaObjectList(dsStr);
    }

    public Map<String, Object> queryPhysicalMetaAttributes(String dsType, String dsStr, String physicalMetaObjectName) throws Exception {
        IDataSourceAdapter iDataSourceAdapter = adapter(dsType);
        return iDataSourceAdapter.queryPhysicalMetaAttributes(dsStr, physicalMetaObjectName);
    }

    /**
     * The factory returns null for an unknown type, which is reported as an unsupported type.
     */
    private static IDataSourceAdapter adapter(String dsType) {
        IDataSourceAdapter iDataSourceAdapter = DataSourceAdapterFactory.getDataSourceAdapterInstance(dsType);
        if (iDataSourceAdapter == null) {
            throw new IllegalArgumentException("Unsupported data source type: " + dsType);
        }
        return iDataSourceAdapter;
    }
}
