/*
 * Gives every IDataSourceAdapter operation a default body that throws a RuntimeException, so a
 * concrete adapter overrides only the operations its source supports. Calling an operation that
 * was not overridden compiles but fails at run time, and through AdapterHelper that exception
 * reaches the caller unchanged.
 */
package com.fenrolor.adsp.ability.sdk.adapter.common;

import java.util.Map;

public abstract class BaseAbstractAdapter implements IDataSourceAdapter {
    @Override
    public Map<String, Object> testConnection(String dataSourceConnectionInfo) {
        throw new RuntimeException("unimplement");
    }

    @Override
    public Map<String, Object> queryPhysicalMetaAttributes(String dataSourceConnectionInfo, String dataSourceName) {
        throw new RuntimeException("unimplement");
    }

    @Override
    public Map<String, Object> queryPhysicalMetaObjectList(String dataSourceConnectionInfo) {
        throw new RuntimeException("unimplement");
    }

    @Override
    public Object init(Object dataSourceConnectionInfo) {
        throw new RuntimeException("unimplement");
    }


    @Override
    public Map<String, Object> previewQuery(String dataSourceConnectionInfo, String querySql) {
        throw new RuntimeException("unimplement");
    }
}
