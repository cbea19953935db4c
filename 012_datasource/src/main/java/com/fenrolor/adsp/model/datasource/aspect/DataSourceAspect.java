/*
 * Around each method or class carrying the DataSource annotation, derives a database id from the
 * call's first String argument. It pushes that id on DynamicContextHolder for the call and polls
 * it afterwards. If a Seata global transaction is bound and the chosen database has no undo_log
 * table, the XID is unbound before the call and rebound in finally, so the call runs outside the
 * global transaction.
 */
package com.fenrolor.adsp.model.datasource.aspect;

import com.fenrolor.adsp.model.datasource.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.model.datasource.datasource.DynamicContextHolder;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSON;

import io.seata.core.context.RootContext;
import io.seata.tm.api.GlobalTransaction;
import io.seata.tm.api.GlobalTransactionContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Order(2)
public class DataSourceAspect {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Pointcut("@annotation(com.fenrolor.adsp.model.datasource.annotation.DataSource) || " +
        "@within(com.fenrolor.adsp.model.datasource.annotation.DataSource)")
    public void dataSourcePointCut() {

    }

    @Around("dataSourcePointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        //获取访问到的方法名(用于打印获取的动态数据源)
        String methodName = point.getSignature().getName();
        // 获取方法参数(用于获取存储id值)
        Object[] params = point.getArgs();
        // 获取当前时间
        long startTime = System.currentTimeMillis();
        logger.debug("拦截器多数据源获取数据源开始执行！方法" + methodName + "参数" + JSON.toJSONString(params));
        String storeId = null;
        // The store id must be the first argument and a String; otherwise no datasource is pushed.
        // A call with no arguments pushes no datasource.
        if (params.length > 0 && params[0] instanceof String) {
            storeId = (String) params[0];
        }
        // 处理 Seata 全局事务的挂起
        GlobalTransaction suspendedTransaction = null;
        // With no underscore, the store id is used whole as the database id. Otherwise the second
        // segment is used if the config knows it as a sharding model, else the first segment.
        // Example: "s1_m2" gives "m2" when containsShardingModel("m2") is true and "s1" otherwise,
        // and "a_b_c" only ever considers "a" or "b".
        if (StringUtil.isNotEmpty(storeId)) {
            String dbId = storeId;
            String[] sts = storeId.split("_");
            if (sts.length > 1) {
                if (dynamicDataSourceConfig.containsShardingModel(sts[1])) {
                    dbId = sts[1];
                } else {
                    dbId = sts[0];
                }
            }
            // This data source is used only for the undo_log check; the call itself receives just
            // the id pushed below.
            DataSource dataSource = dynamicDataSourceConfig.testDruidDataSource(dbId);
            // Each call inside a global transaction opens a connection to read metadata, and
            // because the check returns false on SQLException, a failed check also suspends the
            // transaction.
            if (RootContext.getXID() != null && !checkUndoLogTableExists(dataSource)) {
                logger.debug("检测到 Seata 全局事务，准备挂起。当前 XID: " + RootContext.getXID());
                suspendedTransaction = GlobalTransactionContext.getCurrent();
                RootContext.unbind();
            }
            // Pushed only when a store id was found, and polled in finally under the same condition.
            DynamicContextHolder.push(dbId);
        } else {
            logger.error("拦截器获取注解参数失败！");
        }
        try {
            return point.proceed();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        } finally {
            // Uses the same condition as the push, so only a call that pushed polls; this runs on
            // success and on exception alike.
            if (StringUtil.isNotEmpty(storeId)) {
                DynamicContextHolder.poll();
            }
            logger.debug("清除数据源信息！");
            // 恢复 Seata 全局事务
            if (suspendedTransaction != null) {
                // Rebinds the XID captured before unbinding, so the caller's global transaction is
                // back in place whether the call succeeded or threw.
                RootContext.bind(suspendedTransaction.getXid());
                logger.debug("已恢复 Seata 全局事务，XID: " + suspendedTransaction.getXid());
            }
            //获取当期时间减去执行到当前位置的时间
            long endTime = System.currentTimeMillis();
            logger.debug("拦截器多数据源获取数据源结束执行！执行时间" + (endTime - startTime) + "ms");
        }
    }

    /**
     * Looks for a table named exactly undo_log through JDBC metadata with no catalog or schema
     * filter, so a match in any visible schema counts; a SQLException is printed and reported as
     * false.
     */
    private static boolean checkUndoLogTableExists(DataSource dataSource) {
        boolean undoLogTableExists = false;

        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            ResultSet tables = metaData.getTables(null, null, "undo_log", null);
            if (tables.next()) {
                undoLogTableExists = true;
            }
        } catch (SQLException e) {
            e.printStackTrace(); // 原生 JDBC 操作时需要处理异常
        }
        return undoLogTableExists;
    }
}
