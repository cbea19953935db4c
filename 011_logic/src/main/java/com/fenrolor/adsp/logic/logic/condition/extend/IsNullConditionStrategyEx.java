/*
 * Tests whether object1 is empty using Spring's StringUtils.isEmpty: null or an empty String gives
 * true, and anything else gives false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

import org.springframework.util.StringUtils;

/**
 * 策略实现-为空
 */
public class IsNullConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        subject.getObject2();
        try {
            // There is no null guard first, because a null object1 is exactly the true case; a
            // string of spaces counts as not empty.
            if (! StringUtils.isEmpty(object1)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            throw new RuntimeException("规则引擎-为空-判断: " + ex.getMessage());
        }
    }
}
