/*
 * Around-advice for methods or classes carrying the DataSource annotation. It reads a non-empty
 * String first argument as a store id, resolves a database id from it, and pushes that id onto
 * DynamicContextHolder for the call. Before the push, it resolves the source through
 * DynamicDataSourceConfig. If a Seata global transaction is bound but that database has no
 * undo_log table, it unbinds the XID and keeps the transaction object. The finally block pops
 * first and then rebinds the saved XID, so work after the call rejoins the global transaction.
 */
package com.fenrolor.adsp.ability.data.common.aspect;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicContextHolder;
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

/**
 * 自定义注解，拦截具体方法具体类中切换数据源
 */
@Aspect
@Component
@Order(2)
public class DataSourceAspect {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Supplies the sharding-model check and the DataSource lookup for the resolved id.
     */
    @Resource
    private DynamicDataSourceConfig dynamicDataSourceConfig;


    /**
     * 添加注解的方法
     */
    @Pointcut("@annotation(com.fenrolor.adsp.ability.data.common.annotation.DataSource) " +
            "|| @within(com.fenrolor.adsp.ability.data.common.annotation.DataSource)")
    public void dataSourcePointCut(){
        //切面方法为空体方法
    }

    /**
     * 拦截器
     */
    @Around("dataSourcePointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable{
        // No argument, a non-String or an empty first argument skips switching, so
        // the method runs on the current source.
        String methodName = point.getSignature().getName();
        Object[] params = point.getArgs();
        // Start time for the elapsed-time debug line written in finally.
        long startTime = System.currentTimeMillis();
        logger.debug("拦截器多数据源获取数据源开始执行！方法" + methodName + "参数" + JSON.toJSONString(params));
        String storeId = null;
        if(params.length > 0 && params[0] instanceof String){
            storeId = (String) params[0];
        }
        // Stays null unless the Seata context is unbound below; the finally block checks it to
        // decide whether to rebind.
        GlobalTransaction suspendedTransaction = null;
        if(StringUtil.isNotEmpty(storeId)){
            String dbId = storeId;
            String[] sts = storeId.split("_");
            // Example: "s1_m2" becomes "m2" when m2 is a known sharding model, otherwise "s1"; an
            // id without an underscore is used whole, and only the first two parts are ever looked
            // at.
            if(sts.length>1){
                if(dynamicDataSourceConfig.containsShardingModel(sts[1])){
                    dbId = sts[1];
                }else{
                    dbId = sts[0];
                }
            }
            //为了防止特殊情况下找不到该数据源
            DataSource dataSource =dynamicDataSourceConfig.testDruidDataSource(dbId);
            // 当目标库不存在 Seata Undo 日志表时，挂起当前全局事务
            if (RootContext.getXID() != null && !checkUndoLogTableExists(dataSource)) {
                // The undo_log check runs only while an XID is bound; an SQLException in the check
                // also yields false, so a failed metadata lookup leads to suspension too.
                logger.debug("检测到 Seata 全局事务，准备挂起。当前 XID: " + RootContext.getXID());
                // 1. 获取当前事务对象并封存
                suspendedTransaction = GlobalTransactionContext.getCurrent();
                // 2. 物理清空当前上下文，切断当前数据源与 Seata 的逻辑关联
                RootContext.unbind();
            }
            // Pushed after the Seata handling, so the target source is selected only for the
            // proceeding call.
            DynamicContextHolder.push(dbId);
        }else{
            logger.error("拦截器获取注解参数失败！");
        }
        try {
            // Inside try so the pop and the XID rebind in finally run on both return and throw.
            return point.proceed();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            // Rethrows the same exception after logging; Errors are not caught here but still pass
            // through finally.
            throw e;
        }finally {
            // Pops only when a source was pushed above.
            if(StringUtil.isNotEmpty(storeId)){
                DynamicContextHolder.poll();
            }
            logger.debug("清除数据源信息！");
            // 3. 将挂起的事务重新绑定回当前上下文（如果之前进行了脱离）
            //    这确保了后续对主库的操作能继续参与 Seata 全局事务
            if (suspendedTransaction != null) {
                // Rebinding happens after the pop and restores the XID captured before the switch.
                RootContext.bind(suspendedTransaction.getXid());
                logger.debug("已恢复 Seata 全局事务，XID: " + suspendedTransaction.getXid());
            }

            long endTime = System.currentTimeMillis();
            logger.debug("拦截器多数据源获取数据源结束执行！执行时间" + (endTime - startTime) + "ms");
        }
    }

    /**
     * 检查数据库中是否存在 undo_log 表
     * @param dataSource 目标数据源
     * @return true 如果存在，false 如果不存在
     */
    private static boolean checkUndoLogTableExists(DataSource dataSource) {
        boolean undoLogTableExists = false;
        // Borrows a connection only for the metadata query; try-with-resources closes it before
        // returning.
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            // 查询数据库元数据中是否存在名为 'undo_log' 的表
            ResultSet tables = metaData.getTables(null, null, "undo_log", null);
            // Any row for undo_log, in any catalog or schema, counts as present.
            if (tables.next()) {
                undoLogTableExists = true;
            }
        } catch (SQLException e) {
            // 出现异常时返回 false
            e.printStackTrace();
        }
        return undoLogTableExists;
    }
}
