package com.fenrolor.adsp.common.tenant;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;

/**
 * One step of {@link MybatisPlusInterceptor}: rewrites a statement's SQL before it is prepared.
 */
public interface InnerInterceptor {

    /**
     * Implementations rewrite the SQL by changing boundSql itself; nothing is returned.
     */
    void beforePrepare(MappedStatement mappedStatement, BoundSql boundSql);
}
