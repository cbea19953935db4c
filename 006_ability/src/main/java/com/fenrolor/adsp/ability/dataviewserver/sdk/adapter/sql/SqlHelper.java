/*
 * Rewrites a SELECT's WHERE clause with a visitor built from the start and end timestamps, then
 * returns the SQL text rebuilt from the parsed tree. Any parse or cast failure is logged, and an
 * empty string is returned.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql;

import com.fenrolor.adsp.ability.sdk.adapter.sql.DateFilterVisitor;

import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlHelper {
    private static final Logger logger = LoggerFactory.getLogger(SqlHelper.class);

    /**
     * 注入时间过滤器
     *
     * @param sql sql语句
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return sql语句
     */
    public static String mergeDateFilter(String sql, Long startTime, Long endTime) {
        String result = "";
        try {
            //原始sql解析
            Select select = (Select) CCJSqlParserUtil.parse(sql);
            // The cast assumes a single plain SELECT. Other statement shapes throw
            // ClassCastException, which is caught below.
            PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
            ExpressionVisitor expressionDeParser = new DateFilterVisitor(startTime, endTime);
            // A query without a WHERE clause is never visited, so it comes back unfiltered.
            if (plainSelect.getWhere() != null) {
                plainSelect.getWhere().accept(expressionDeParser);
            }
            // The output is serialized from the parsed tree, so its formatting follows JSQLParser
            // rather than the input text.
            result = plainSelect.toString();
        } catch (Exception e) {
            logger.error("sql解析报错", e);
        }
        return result;
    }

}
