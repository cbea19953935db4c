package com.fenrolor.adsp.common.tenant;

import net.sf.jsqlparser.expression.Expression;

/**
 * Tells the tenant line interceptor the current tenant and the tables it leaves alone.
 */
public interface TenantLineHandler {

    /**
     * The value the tenant column is compared with and set to.
     */
    Expression getTenantId();

    /**
     * Whether statements on this table stay as they are.
     */
    boolean ignoreTable(String tableName);
}
