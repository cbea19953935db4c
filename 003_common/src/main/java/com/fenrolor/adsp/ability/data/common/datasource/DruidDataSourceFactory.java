/*
 * Builds a pooled Druid data source from configuration and wraps it in a Seata DataSourceProxy.
 * buildDruidDataSource first calls checkDsConnection, which proves the target is reachable with a
 * plain DriverManager connection. Only then does it initialize the pool, so an unreachable
 * database gives null instead of a pool. urlMsg reduces a JDBC URL to its address part.
 * checkUrlMsg uses that to find an existing proxy in a map with the same address and user name.
 */
package com.fenrolor.adsp.ability.data.common.datasource;

import com.fenrolor.adsp.ability.data.common.config.DataSourceConfig;
import com.alibaba.druid.pool.DruidDataSource;

import io.seata.rm.datasource.DataSourceProxy;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DruidDataSourceFactory {
    private static final Logger log = LoggerFactory.getLogger(DruidDataSourceFactory.class);

    /**
     * Returns null when the probe connection fails or the proxy step throws. An SQLException from
     * init is only printed, and the proxy step still runs.
     */
    public static DataSource buildDruidDataSource(DataSourceConfig properties, Map<Object, Object> dataSourceMap) {
        DruidDataSource druidDataSource = new DruidDataSource();
        druidDataSource.setDriverClassName(properties.getDriveClass());
        druidDataSource.setUrl(properties.getJdbcUrl());
        druidDataSource.setUsername(properties.getUsername());
        druidDataSource.setPassword(properties.getPassword());
        // 连接失败时重试次数
        druidDataSource.setConnectionErrorRetryAttempts(1);
        // 连接失败时中止并退出
        druidDataSource.setBreakAfterAcquireFailure(true);
        // 获取连接失败时快速失败
        druidDataSource.setFailFast(true);
        // 连接时是否进行检查
        druidDataSource.setTestOnBorrow(true);
        // 连接失败重试间隔
        druidDataSource.setTimeBetweenConnectErrorMillis(1 * 1000L);

        // 判断是否可以连接
        if (!checkDsConnection(druidDataSource)){
            return null;
        }

        if (properties.getJdbcUrl().contains("gaussdb")) {
            String replace = druidDataSource.getUrl().replace("gaussdb", "postgresql");
            druidDataSource.setUrl(replace);
            druidDataSource.setDriverClassName("org.postgresql.Driver");
        }

        try {
            druidDataSource.init();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            // The proxy wraps the pool, which is then restarted before the proxy is returned.
            DataSourceProxy dataSourceProxy = new DataSourceProxy(druidDataSource);
            druidDataSource.restart();
            return dataSourceProxy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens one direct connection outside the pool and closes it in finally. The 3-second login
     * timeout is set on DriverManager for the whole JVM. Any exception, including a missing driver
     * class, leaves the result false.
     */
    private static boolean checkDsConnection(DruidDataSource druidDataSource) {
        boolean connectionFlag = false;
        Connection connection = null;
        try {
            // 加载相应的数据库驱动类。若加载成功，则说明选择的数据库Driver导入成功
            Class.forName(druidDataSource.getDriverClassName());
            // 连接数据库时使用的URL
            String url = druidDataSource.getUrl();
            // 连接数据库的用户名
            String user = druidDataSource.getUsername();
            // 连接数据库的密码
            String password = druidDataSource.getPassword();
            // 连接数据库的等待时间
            DriverManager.setLoginTimeout(3);
            // 建立数据库连接
            connection = DriverManager.getConnection(url, user, password);
            connectionFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection!=null){
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return connectionFlag;
    }

    /**
     * Returns the first proxy whose resource id and jdbcUrl reduce through urlMsg to the same
     * address and whose target reports the same user name. It gives null for an empty jdbcUrl or
     * when nothing matches. Null values, empty ids and entries whose cast or reflection fails are
     * skipped.
     */
    private static DataSource checkUrlMsg(String jdbcUrl, Map<Object, Object> dataSourceMap,String userName) {
        if (StringUtils.isEmpty(jdbcUrl)) {
            return null;
        }
        String urls = urlMsg(jdbcUrl);
        for (Map.Entry<Object, Object> entry : dataSourceMap.entrySet()) {
            try {
                Object value = entry.getValue();
                if (value==null){
                    continue;
                }
                DataSourceProxy dataSourceProxy = (DataSourceProxy) value;
                String url = dataSourceProxy.getResourceId();
                // DataSource declares no getUsername, so the method is looked up on the target's
                // runtime class.
                Method getUsernameMethod = dataSourceProxy.getTargetDataSource().getClass().getMethod("getUsername");
                String userNameMsg=(String) getUsernameMethod.invoke(dataSourceProxy.getTargetDataSource());
                if (StringUtils.isEmpty(url)){
                    continue;
                }
                String urlss = urlMsg(url);
                // 判断是否同地址同账号只连接一次
                if (urls.equals(urlss)&&userName.equals(userNameMsg)){
                    return (DataSource)value;
                }
            } catch (Exception e) {
                log.error("数据源地址dataSourceMap校验-确认同一地址只连接一次-解析地址异常：{}", e);
            }
        }
        return null;
    }
    public static String urlMsg(String jdbcUrl) {
        try {
            if (jdbcUrl.contains("?")){
                String[] split = jdbcUrl.split("\\?");
                String trim = split[0].trim();
                String[] split1 = trim.split("//");
                return split1[1];
            } else {
                String[] split1 = jdbcUrl.split("//");
                return split1[1];
            }
        } catch (Exception e) {
            log.info("统一地址-数据源地址校验-解析地址异常："+e);
            return "";
        }
    }
}
