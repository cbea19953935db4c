/*
 * MySQL data source adapter. Each operation builds a JdbcBean from the connection info string, the
 * optional table name or SQL, and the driver class from getDriverClassName, then delegates to
 * DataBaseUtil. Results come back as maps, either from Msg helpers or built by hand with "success"
 * and "data" keys. Connection errors are turned into readable failure messages by matching
 * substrings of the exception text.
 */
package com.fenrolor.adsp.ability.screen.sdk.adapter;

import com.fenrolor.adsp.ability.screen.sdk.adapter.common.BaseAbstractAdapter;
import com.fenrolor.adsp.ability.screen.sdk.adapter.entity.Msg;
import com.fenrolor.adsp.ability.screen.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.screen.sdk.adapter.util.DataBaseUtil;
import com.fenrolor.adsp.ability.screen.sdk.adapter.util.JdbcBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mysql 适配类
 * 
 */
public class MysqlDataSourceAdapter extends BaseAbstractAdapter {

	private static final Logger logger = LoggerFactory.getLogger(MysqlDataSourceAdapter.class);
	/**
	 * Reached only through getDriverClassName, so a subclass can override that method to switch
	 * the driver for every JdbcBean built here.
	 */
	protected static final String DRIVERCLASSNAME = "com.mysql.jdbc.Driver";

	/**
	 * Unlike the other builders in this class, this one passes the parameter's metaObjectName
	 * through as the bean's table name.
	 */
	protected JdbcBean getJdbcBean(QueryParameter queryParameter) {
		String dataSourceConnectionInfo = queryParameter.getDataSourceConnectionInfo();
		return JdbcBean.getJdbcBean(dataSourceConnectionInfo, queryParameter.getMetaObjectName(), getDriverClassName());
	}

	public String getDriverClassName() {
		return DRIVERCLASSNAME;
	}

	@Override
	public Map<String, Object> testConnection(String dataSourceConnectionInfo) {
		// 先测试url连接的是否正确
		JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
		try {
			// A false result gives the generic failure message; a thrown exception is classified
			// by getErrorMsg instead.
			boolean result = DataBaseUtil.testConnection(jdbcBean);
			if (result)
				return Msg.getSuccessMessage("连接成功");
			else
				return Msg.getFailureMessage("连接失败");
		} catch (Exception e) {
			return getErrorMsg(e);
		}
	}

	/**
	 * 解析异常信息
	 * 
	 * @param e
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected Map getErrorMsg(Exception e) {
		String connectTimeOut = "Connect timeout";
		String unkownDatabase = "Unknown database";
		String access = "Access denied";
		String connection = "Communications link failure";
		String errorMsg = e.getMessage();
		// Exceptions without a message cannot be classified, so they get the generic failure.
		if (errorMsg == null) {
			return Msg.getFailureMessage("连接失败");
		}
		// Checks run in order and the first match wins; for example, a message containing "Access
		// denied for user" yields the username-or-password error, while unmatched text falls
		// through to the generic failure.
		if (errorMsg.contains(connectTimeOut)) {
			return Msg.getFailureMessage("连接超时");
		} else if (errorMsg.contains(unkownDatabase)) {
			return Msg.getFailureMessage("连接异常：没有该数据库");
		} else if (errorMsg.contains(access)) {
			return Msg.getFailureMessage("连接异常：用户名或密码错误");
		} else if (errorMsg.contains(connection)) {
			return Msg.getFailureMessage("连接异常：IP或端口错误");
		}
		return Msg.getFailureMessage("连接失败");
	}

	/**
	 * 查询source所有表
	 */
	@Override
	public Map<String, Object> queryPhysicalMetaObjectList(String dataSourceConnectionInfo) {
		Map<String, Object> result = new HashMap<>(16);

		JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
		List<String> physicalMetaObjectList = DataBaseUtil.showTables(jdbcBean);

		// Set to true without inspecting the table list, so an empty list still reports success.
		boolean success = true;

		result.put("success", success);
		result.put("data", physicalMetaObjectList);

		return result;
	}
	
	/**
	 * 查询source的表的所有属性 physicalMetaObjectName为表名或查询语句
	 */
	@Override
	public Map<String, Object> queryPhysicalMetaAttributes(String dataSourceConnectionInfo,
			String physicalMetaObjectName) {
		// physicalMetaObjectName is either a bare table name or a full query; the upper-cased text
		// containing " FROM " with surrounding spaces selects the query path.
		JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, physicalMetaObjectName, getDriverClassName());
		String dataSourceSql = physicalMetaObjectName;
		if (!dataSourceSql.toUpperCase().contains(" FROM ")) {
			// A bare table name such as "orders" is turned into an INFORMATION_SCHEMA column
			// lookup instead of being queried directly.
			dataSourceSql = getQuerySQL(jdbcBean);
		} else {
			dataSourceSql = dataSourceSql.trim();
			// Removes every trailing semicolon along with the whitespace before it, so "select a
			// from t ;;" becomes "select a from t" before a clause is appended.
			while (dataSourceSql.endsWith(";")) {
				dataSourceSql = dataSourceSql.substring(0, dataSourceSql.length() - 1).trim();
			}
			// The (?s) flag lets the pattern match across line breaks; a query that already has a
			// LIMIT, such as "... limit 10", keeps it unchanged.
			if (!dataSourceSql.toUpperCase().matches("(?s).*\\sLIMIT\\s.*")) {
				// LIMIT 0 makes the query return no rows, so "select a from t" runs as "select a
				// from t LIMIT 0".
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
	 * Example: table "orders;" in database "shop" produces "select ... where table_schema='shop'
	 * and table_name='orders'". Only one trailing semicolon is stripped, and backslash-escaped
	 * backticks are unescaped first.
	 */
	private String getQuerySQL(JdbcBean jdbcBean, String orderCondition) {
		String sql = jdbcBean.getTableName();
		StringBuilder sqlSb = new StringBuilder();

		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		sql = sql.replace("\\`", "`");
		sqlSb.append(
				"select COLUMN_NAME,DATA_TYPE,CHARACTER_MAXIMUM_LENGTH,column_comment from INFORMATION_SCHEMA.Columns where table_schema='")
				.append(jdbcBean.getDatabase()).append("' and table_name='").append(sql).append('\'');
		// Appended after a single space and only when non-empty, so the null passed by the
		// one-argument overload adds nothing.
		if (StringUtils.isNotEmpty(orderCondition)) {
			sqlSb.append(' ').append(orderCondition);
		}
		return sqlSb.toString();
	}

	/**
	 * 在“注册表”中测试连接---注册维度表tableName为数据库表名
	 */
	public Map<String, Object> testRegDicConnection(String dataSourceConnectionInfo, String tableName,
			String filterSql) {
		try {
			JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, tableName, getDriverClassName());
			StringBuilder sql = new StringBuilder();
			// " where " is always appended, so filterSql must be a non-empty condition for the
			// statement to be valid.
			sql.append("select * from ").append(tableName).append(" where ").append(filterSql);
			List<Map<String, Object>> res = DataBaseUtil.queryForListThrowException(jdbcBean, sql.toString());
			// Any non-null list, even an empty one, counts as success; a null result or any
			// exception falls through to the failure message.
			if (res != null) {
				return Msg.getSuccessMessage("连接成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Msg.getFailureMessage("连接失败");
	}

	/**
	 * 预览查询
	 */
	@Override
	public Map<String, Object> previewQuery(String dataSourceConnectionInfo, String querySql) {

		List<Map<String, Object>> queryResult = null;
		try {
			JdbcBean jdbcBean = JdbcBean.getJdbcBean(dataSourceConnectionInfo, getDriverClassName());
			// querySql runs exactly as given, with no LIMIT added, unlike
			// queryPhysicalMetaAttributes.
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
