/*
 * Ties each condition operator code to the strategy class that evaluates it and, for seven of the
 * fifteen codes, to a SQL operator string. Both public lookups go through elementOf, so they
 * accept the same codes and fail the same way.
 */
package com.fenrolor.adsp.logic.logic.enums;

import com.fenrolor.adsp.logic.logic.condition.extend.BooConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.ContainConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.EICConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.EQConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.EWConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.GTConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.GTEConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.IIConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.INConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.IsNullConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.LTConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.LTEConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.MRConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.NEICConditionStrategyEx;
import com.fenrolor.adsp.logic.logic.condition.extend.NIConditionStrategyEx;

/**
 * 条件运算符：判断策略类与对应的SQL运算符
 */
public enum OperatorEnum {
    BOO("boo", BooConditionStrategyEx.class, null),
    CONTAIN("contain", ContainConditionStrategyEx.class, " like "),
    EIC("eic", EICConditionStrategyEx.class, null),
    EQ("eq", EQConditionStrategyEx.class, " = "),
    EW("ew", EWConditionStrategyEx.class, null),
    GT("gt", GTConditionStrategyEx.class, " > "),
    GTE("gte", GTEConditionStrategyEx.class, " >= "),
    II("ii", IIConditionStrategyEx.class, null),
    IN("in", INConditionStrategyEx.class, " in "),
    ISNULL("isnull", IsNullConditionStrategyEx.class, null),
    LT("lt", LTConditionStrategyEx.class, " < "),
    LTE("lte", LTEConditionStrategyEx.class, " <= "),
    MR("mr", MRConditionStrategyEx.class, null),
    NEIC("neic", NEICConditionStrategyEx.class, null),
    NI("ni", NIConditionStrategyEx.class, null);

    private final String operator;

    private final Class clazz;

    /**
     * Padded with spaces so it can be joined directly between two operands; it is null for the
     * eight operators with no SQL form, such as "boo" or "ni".
     */
    private final String sqlOperator;

    OperatorEnum(String operator, Class clazz, String sqlOperator) {
        this.operator = operator;
        this.clazz = clazz;
        this.sqlOperator = sqlOperator;
    }

    /**
     * Matches case-insensitively, so "GT" and "gt" both find GT.
     */
    private static OperatorEnum elementOf(String operator) {
        for (OperatorEnum item : values()) {
            if (item.operator.equalsIgnoreCase(operator)) {
                return item;
            }
        }
        // Unknown codes, including null, throw IllegalArgumentException instead of returning null.
        throw new IllegalArgumentException("不支持的运算符：" + operator);
    }

    /**
     * For example, "eq" gives EQConditionStrategyEx.class.
     */
    public static Class getClassByOperator(String operator) {
        return elementOf(operator).clazz;
    }

    /**
     * A null result is normal for codes with no SQL form; only an unknown code throws. For
     * example, "lte" gives " <= " and "mr" gives null.
     */
    public static String getSqlOperator(String operator) {
        return elementOf(operator).sqlOperator;
    }
}
