/*
 * Tests whether the text form of object1 ends with the text form of object2, case-sensitively;
 * either operand null gives false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-结束于
 */
public class EWConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            // For example, "report.pdf" with ".pdf" gives true, and a number 120 with object2 20
            // also gives true through toString.
            return object1.toString().endsWith(object2.toString());
        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-结束于-判断: " + ex.getMessage());
        }
    }
}
