/*
 * MyBatis plugin on StatementHandler.prepare that unwraps the handler to find its MappedStatement
 * and shows it and the BoundSql to each registered InnerInterceptor before preparing continues.
 * The interceptors share one list and run in the order they were added, so each sees any SQL the
 * earlier ones rewrote.
 */
package com.fenrolor.adsp.common.tenant;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * MyBatis plugin that hands each statement, just before it is prepared, to its inner interceptors.
 */
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}))
public class MybatisPlusInterceptor implements Interceptor {

    // Call order of beforePrepare is the order of addInnerInterceptor calls.
    private final List<InnerInterceptor> interceptors = new ArrayList<>();

    public void addInnerInterceptor(InnerInterceptor innerInterceptor) {
        interceptors.add(innerInterceptor);
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        StatementHandler handler = (StatementHandler) invocation.getTarget();
        Object target = handler;
        // other plugins may have wrapped the handler first
        while (Proxy.isProxyClass(target.getClass())) {
            // Each MyBatis plugin proxy keeps the object it wraps in its handler's target field;
            // step inward until the bare handler.
            target = SystemMetaObject.forObject(Proxy.getInvocationHandler(target)).getValue("target");
        }
        MetaObject metaObject = SystemMetaObject.forObject(target);
        // The bare handler is MyBatis's routing handler, whose delegate holds the statement being
        // prepared.
        MappedStatement mappedStatement = (MappedStatement) metaObject.getValue("delegate.mappedStatement");
        for (InnerInterceptor interceptor : interceptors) {
            // Asked of the outer handler, which passes the call to the wrapped one, so
            // interceptors change the same BoundSql that is prepared next.
            interceptor.beforePrepare(mappedStatement, handler.getBoundSql());
        }
        // Runs only after every inner interceptor, so their rewrites are in place when the
        // statement is prepared.
        return invocation.proceed();
    }
}
