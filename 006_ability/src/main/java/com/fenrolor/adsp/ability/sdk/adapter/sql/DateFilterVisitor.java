/*
 * Renders a parsed SQL condition back to text while forcing the starttime_day range bounds to the
 * values given at construction. As an ExpressionDeParser, it receives each comparison node here.
 * It writes the left side and the operator into the buffer, rewrites a matching numeric right side
 * in place, then writes that right side.
 */
package com.fenrolor.adsp.ability.sdk.adapter.sql;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;

import org.apache.commons.lang3.StringUtils;

public class DateFilterVisitor extends ExpressionDeParser {
    private static final String NOT = "NOT ";

    private Long startTime = 20200101L;
    private Long endTime = 20201231L;

    public DateFilterVisitor(Long startTime, Long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 任意用户自定义where条件表达式，
     * 将 starttime_day 的 >= 和 <= 条件值替换为起止日期
     */
    public void visitOldOracleJoinBinaryExpression(OldOracleJoinBinaryExpression expression, String operator) {
        if (expression.isNot()) {
            buffer.append(NOT);
        }

        expression.getLeftExpression().accept(this);

        if (expression.getOldOracleJoinSyntax() == 1)
            buffer.append("(+)");

        buffer.append(operator);

        Expression leftExp = expression.getLeftExpression();
        Expression rightExp = expression.getRightExpression();

        if (leftExp instanceof Column) {
            Column column = (Column) leftExp;
            String columnName = column.getColumnName();

            // Matches only a column on the left with a bare integer on the right. getColumnName
            // drops any table prefix, so t.starttime_day >= 5 renders with startTime in place of
            // 5, while a quoted string or reversed operands stay as written. setValue changes the
            // parsed tree itself, not just the text.
            if(StringUtils.equals(columnName, "starttime_day") && rightExp instanceof LongValue) {
                LongValue longValue = (LongValue) rightExp;
                if (StringUtils.equals(operator, " >= ")) {
                    longValue.setValue(startTime);
                } else if (StringUtils.equals(operator, " <= ")) {
                    longValue.setValue(endTime);
                }
            }

        }
        expression.getRightExpression().accept(this);

        if (expression.getOldOracleJoinSyntax() == 2) {
            buffer.append("(+)");
        }
    }


}
