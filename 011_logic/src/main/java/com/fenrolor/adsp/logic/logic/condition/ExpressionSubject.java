/*
 * Holds a single condition to be evaluated: two operands (object1 and object2) each with a type
 * string, an operator name, and a logic-symbol string that getSymbol turns into the enum. The
 * condition strategies read only object1 and object2.
 */
package com.fenrolor.adsp.logic.logic.condition;

import com.fenrolor.adsp.logic.logic.condition.enums.LogicSymbol;

import lombok.Data;

/**
 * 表达式主语（被条件判断的对象）
 */
@Data
public class ExpressionSubject {
    /**
     * 条件判断-部件1
     * 字段, 值
     */
    private Object object1;
    /**
     * 条件判断-部件1-类型
     */
    private String type1;
    /**
     * 条件判断-操作符
     */
    private String operator;
    /**
     * 条件判断-部件2
     * 字段, 值
     */
    private Object object2;
    /**
     * 条件判断-部件2-类型
     */
    private String type2;
    private Boolean inputFlag;
    private Boolean inputFlag2;
    public LogicSymbol getSymbol() {
        // Only the exact, case-sensitive string "AND" gives AND; null, "and" or any other value
        // falls through to OR.
        if ("AND".equals(logicSymbol)) {
            return LogicSymbol.AND;
        }
        return LogicSymbol.OR;
    }

    /**
     * 条件判断-逻辑符号
     */
    private String logicSymbol;
}
