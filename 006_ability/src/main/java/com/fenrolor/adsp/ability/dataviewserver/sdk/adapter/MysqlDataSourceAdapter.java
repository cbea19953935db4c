/*
 * Adapter for MySQL data sources. Each public method parses the connection info string into a
 * JdbcBean using the driver from getDriverClassName. It then runs a check or query through
 * DataBaseUtil and wraps the outcome either in a Msg success or failure map, or in a map with
 * success and data keys. Subclasses can reuse this flow for another driver by overriding
 * getDriverClassName. Connection errors are turned into user messages by matching known phrases in
 * the exception text.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter;

import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.common.BaseAbstractAdapter;
import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.entity.Msg;
import com.fenrolor.adsp.ability.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.util.DataBaseUtil;
import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.util.JdbcBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysqlDataSourceAdapter extends BaseAbstractAdapter {

    private static final Logger logger = LoggerFactory.getLogger(MysqlDataSourceAdapter.class);

    protected static final String DRIVERCLASSNAME = "com.mysql.jdbc.Driver";

    /**
     * Uses the three-argument form, so the bean also carries the parameter's meta object name as
     * its table.
     */
    protected JdbcBean getJdbcBean(QueryParameter queryParameter) {
        String dataSourceConnectionInfo = queryParameter.getDataSourceConnectionInfo();
        return JdbcBean.getJdbcBean(dataSourceConnectionInfo, queryParameter.getMetaObjectName(), getDriverClassName());
    }

    /**
     * Overridable hook; every JdbcBean built in this class takes its driver from here rather than
     * from the constant directly.
     */
    public String getDriverClassName() {
        return DRIVERCLASSNAME;
    }

    @Override
    public Map<String, Object> testConnection(String dataSourceConnectionInfo) {
        // Only the connection info is used, without a table name. A false result gives a generic
        // failure, while an exception is mapped to a specific message by getErrorMsg.
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
        try {
            boolean result = DataBaseUtil.testConnection(jdbcBean);
            if (result) {
                return Msg.getSuccessMessage("连接成功");
            }
            return Msg.getFailureMessage("连接失败");
        } catch (Exception e) {
            return getErrorMsg(e);
        }
    }

    protected Map getErrorMsg(Exception e) {
        final String CONNECTIMEOUT = "Connect timeout";
        final String UNKOWNDATABASE = "Unknown database";
        final String ACCESS = "Access denied";
        final String CANNOT = "Communications link failure";
        String errorMsg = e.getMessage();
        // Checks run in order and the first phrase found wins. For example, a message containing
        // both "Access denied" and "Communications link failure" reports the username or password
        // error.
        if (errorMsg.contains(CONNECTIMEOUT)) {
            return Msg.getFailureMessage("连接超时");
        } else if (errorMsg.contains(UNKOWNDATABASE)) {
            return Msg.getFailureMessage("连接异常：没有该数据库");
        } else if (errorMsg.contains(ACCESS)) {
            return Msg.getFailureMessage("连接异常：用户名或密码错误");
        } else if (errorMsg.contains(CANNOT)) {
            return Msg.getFailureMessage("连接异常：IP或端口错误");
        } else {
            return Msg.getFailureMessage("连接失败");
        }
    }

    @Override
    public Map<String, Object> queryPhysicalMetaObjectList(String dataSourceConnectionInfo) {
        // The success flag is always true here, because exceptions from showTables are not caught
        // and propagate to the caller.
        Map<String, Object> result = new HashMap<>(16);
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
        List<String> physicalMetaObjectList = DataBaseUtil.showTables(jdbcBean);
        boolean success = true;
        result.put("success", success);
        result.put("data", physicalMetaObjectList);
        return result;
    }

    @Override
    public Map<String, Object> queryPhysicalMetaAttributes(String dataSourceConnectionInfo, String physicalMetaObjectName) {
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, physicalMetaObjectName, getDriverClassName());
        String dataSourceSql = physicalMetaObjectName;
        String from = " FROM ";
        // 判断是否为自定义SQL，不是自定义的查询时表头
        if (!dataSourceSql.toUpperCase().contains(from)) {
            dataSourceSql = getQuerySQL(jdbcBean);
        } else {
            dataSourceSql = dataSourceSql.trim();
            // Strips every trailing semicolon and trims after each one. For example, "select a
            // from t ; ;" becomes "select a from t" before any limit is added.
            while (dataSourceSql.endsWith(";")) {
                dataSourceSql = dataSourceSql.substring(0, dataSourceSql.length() - 1).trim();
            }
            // Appends LIMIT 0 unless LIMIT already appears surrounded by whitespace, so the query
            // returns no rows. The (?s) flag lets the pattern span line breaks.
            if (!dataSourceSql.toUpperCase().matches("(?s).*\\sLIMIT\\s.*")) {
                dataSourceSql += " LIMIT 0";
            }
        }
        System.out.println(dataSourceSql);
        List<Map<String, Object>> res = DataBaseUtil.queryAllMetaData(jdbcBean, dataSourceSql);
        return Msg.getSuccessData(res);
    }

    private String getQuerySQL(JdbcBean jdbcBean) {
        return getQuerySQL(jdbcBean, null);
    }

    /**
     * Lists COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH and column_comment for the bean's
     * table within the bean's database. When orderCondition is given, it is appended after a
     * space.
     */
    private String getQuerySQL(JdbcBean jdbcBean, String orderCondition) {
        String sql = jdbcBean.getTableName();
        StringBuilder sqlSb = new StringBuilder();
        // 去掉末尾的分号
        String sign = ";";
        // Removes only one trailing semicolon, unlike the loop in queryPhysicalMetaAttributes.
        if (sql.endsWith(sign)) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // 去掉（\`）`，将符号转换成正常的（`）
        sql = sql.replace("\\`", "`");
        sqlSb.append("select COLUMN_NAME,DATA_TYPE,CHARACTER_MAXIMUM_LENGTH,column_comment from INFORMATION_SCHEMA.Columns" +
                " where table_schema='");
        sqlSb.append(jdbcBean.getDatabase());
        sqlSb.append("' and table_name='");
        sqlSb.append(sql);
        sqlSb.append('\'');
        // A null or empty orderCondition adds nothing; the one-argument overload always passes
        // null.
        if (StringUtils.isNotEmpty(orderCondition)) {
            sqlSb.append(' ');
            sqlSb.append(orderCondition);
        }
        return sqlSb.toString();
    }

    /**
     * Probes the source by running "select * from" tableName "where" filterSql. Any exception is
     * printed and reported as a plain failure, and a null result list is also treated as a
     * failure.
     */
    public Map<String, Object> testRegDicConnection(String dataSourceConnectionInfo, String tableName, String filterSql) {
        try {
            JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, tableName, getDriverClassName());
            // 连接测试
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(filterSql);
            List<Map<String, Object>> res = DataBaseUtil.queryForListThrowException(jdbcBean, sql.toString());
            if (res != null) {
                return Msg.getSuccessMessage("连接成功");
            }
            return Msg.getFailureMessage("连接失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Msg.getFailureMessage("连接失败");
    }

    @Override
    public Map<String, Object> previewQuery(String dataSourceConnectionInfo, String querySql) {
        List<Map<String, Object>> queryResult = null;
        try {
            // Failures in parsing the connection info and failures in running the query both
            // return the same generic failure after logging. On success, the raw rows go under
            // data.
            JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
            queryResult = DataBaseUtil.queryForListThrowException(jdbcBean, querySql);
        } catch (Exception e) {
            logger.error("查询报错", e);
            return Msg.getFailureMessage("查询报错");
        }
        boolean success = true;
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", success);
        result.put("data", queryResult);
        return result;
    }
}
