/*
 * Tests whether the text form of object1 contains the text form of object2, case-sensitively;
 * either operand null gives false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-包含
 */
public class ContainConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            // Both sides go through toString, so a number 123 with object2 "23" gives true, while
            // "ABC" with "b" gives false.
            return object1.toString().contains(object2.toString());
        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-包含-判断: " + ex.getMessage());
        }
    }
}
