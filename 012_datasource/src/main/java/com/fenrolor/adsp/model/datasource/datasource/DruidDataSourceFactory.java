/*
 * Builds a pooled data source for one connection config. The Druid pool is set to fail fast,
 * probed with a plain JDBC connection, optionally switched from gaussdb to the PostgreSQL driver,
 * initialized and then wrapped in a Seata DataSourceProxy so it can take part in distributed
 * transactions. Null is returned when the probe or the proxy step fails. urlMsg cuts a JDBC URL
 * down to its host and database part, and checkUrlMsg uses that to find an existing proxy with the
 * same address and user.
 */
package com.fenrolor.adsp.model.datasource.datasource;

import com.fenrolor.adsp.model.datasource.config.DataSourceConfig;
import com.alibaba.druid.pool.DruidDataSource;

import io.seata.rm.datasource.DataSourceProxy;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * @Description 数据连接池工厂
 */
@Slf4j
public class DruidDataSourceFactory {

    /**
     * Callers get a DataSourceProxy on success and null otherwise, so the result has to be checked
     * before use.
     */
    public static DataSource buildDruidDataSource(DataSourceConfig properties, Map<Object, Object> dataSourceMap) {
        DruidDataSource druidDataSource = new DruidDataSource();
        druidDataSource.setDriverClassName(properties.getDriveClass());
        druidDataSource.setUrl(properties.getJdbcUrl());
        druidDataSource.setUsername(properties.getUsername());
        druidDataSource.setPassword(properties.getPassword());
        // One retry, breaking after an acquire failure and failing fast make a dead database
        // report errors quickly instead of leaving borrowers waiting on repeated reconnects.
        druidDataSource.setConnectionErrorRetryAttempts(1);
        druidDataSource.setBreakAfterAcquireFailure(true);
        druidDataSource.setFailFast(true);
        druidDataSource.setTestOnBorrow(true);
        druidDataSource.setTimeBetweenConnectErrorMillis(1000);
        //加载数据源之前先测试连接
        if(!checkDsConnection(druidDataSource)){
            return null;
        }
        // gauss和postgresql类似，替换后可用
        if(properties.getJdbcUrl().contains("gaussdb")) {
            String replace = druidDataSource.getUrl().replace("gaussdb", "postgresql");
            druidDataSource.setUrl(replace);
            druidDataSource.setDriverClassName("org.postgresql.Driver");
        }
        // 开启分布式事务
        try{
            // An init failure is only printed, and the method still goes on to build the proxy.
            druidDataSource.init();
        }catch (SQLException e){
            e.printStackTrace();
        }
        try {
            // The pool is restarted once the proxy has been created around it; any exception in
            // this block also ends in a null result.
            DataSourceProxy dataSourceProxy = new DataSourceProxy(druidDataSource);
            druidDataSource.restart();
            return dataSourceProxy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *  测试数据库连接是否可用
     */
    private static boolean checkDsConnection(DruidDataSource druidDataSource){
        // Opens and closes a raw JDBC connection outside the pool; any exception, including a
        // missing driver class, leaves the flag false.
        boolean connectionFlag=false;
        Connection connection=null;
        try {
            Class.forName(druidDataSource.getDriverClassName());
            String url = druidDataSource.getUrl();
            String user = druidDataSource.getUsername();
            String password = druidDataSource.getPassword();
            // This static setting gives every DriverManager login in the JVM a 3 second timeout,
            // not just this probe.
            DriverManager.setLoginTimeout(3);
            connection = DriverManager.getConnection(url, user, password);
            connectionFlag = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return connectionFlag;
    }

    /**
     * 确认同一地址只连接一次
     */
    private static DataSource checkUrlMsg(String url, Map<Object, Object> dataSourceMap, String userName){
        if(StringUtils.isEmpty(url)){
            return null;
        }
        // Addresses are compared in urlMsg form, so query parameters play no part in the match.
        String urls = urlMsg(url);
        for (Map.Entry<Object, Object> entry : dataSourceMap.entrySet()) {
            try {
                Object value = entry.getValue();
                if(value == null){
                    continue;
                }
                // A value that is not a DataSourceProxy throws here and is logged and skipped like
                // any other failing entry.
                DataSourceProxy ds = (DataSourceProxy) value;
                String targetField = ds.getResourceId();
                // The username is read by reflection from the wrapped pool, so the target class
                // needs a public getUsername method.
                Method clazz = ds.getTargetDataSource().getClass().getMethod("getUsername");
                String userNameMsg = (String) clazz.invoke(ds.getTargetDataSource());
                if (StringUtils.isEmpty(targetField)){
                    continue;
                }
                String urlss = urlMsg(targetField);
                // A match needs the same host and database part and the same user; a null userName
                // throws and that entry is skipped.
                if (urls.equals(urlss) && userName.equals(userNameMsg)){
                    return (DataSource) ds;
                }

            } catch (Exception e){
                log.error("数据源地址dataSourceMap校验-确认同一地址只连接一次-解析地址异常：{}",e);
            }
        }
        return null;
    }

    /**
     * url地址处理，把ip和库名筛选出来
     */
    public static String urlMsg(String url){
        try {
            if(url.contains("?")){
                String[] split = url.split("\\?");
                String trim = split[0].trim();
                String[] split1 = trim.split("//");
                return split1[1];
            }else {
                String[] split1 = url.split("//");
                return split1[1];
            }
        } catch (Exception e){
            log.info("统一地址-数据源地址校验-解析地址异常："+e);
            // A null URL or one without // ends here, so callers get an empty string rather than
            // an exception.
            return "";
        }
    }

}
