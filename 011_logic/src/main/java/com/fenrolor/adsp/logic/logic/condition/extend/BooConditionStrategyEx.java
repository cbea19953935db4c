/*
 * Evaluates a boolean condition from object1 alone: the result is true only when object1 is a
 * Boolean holding true.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-布尔
 */
public class BooConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        if (object1 == null) {
            return false;
        }
        try {
            // A string such as "true" is not a Boolean, so it gives false rather than being
            // parsed; object2 is never read.
            if (!(object1 instanceof Boolean)) {
                return false;
            }
            return (Boolean) object1;
        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-boolean变量值-判断: " + ex.getMessage());
        }
    }
}
