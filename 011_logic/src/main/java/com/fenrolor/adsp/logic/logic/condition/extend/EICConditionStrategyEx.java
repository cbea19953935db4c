/*
 * Tests case-insensitive equality. Both operands are first passed together through
 * ConditionUtils.convertToSameType, and then the text forms of the converted values are compared
 * ignoring case. Null on either side gives false, and any exception raised during conversion or
 * casting is rethrown as a RuntimeException.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-等于(不区分大小写)
 */
@SuppressWarnings("all")
public class EICConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            // 尝试将对象转换为可比较类型
            Object[] convertedValues = ConditionUtils.convertToSameType(object1, object2);
            // These Comparable casts are not used for ordering; only toString of the converted
            // values decides the result.
            Comparable<Object> comparableValue1 = (Comparable<Object>) convertedValues[0];
            Comparable<Object> comparableValue2 = (Comparable<Object>) convertedValues[1];
            // 比较两个值
            if (! comparableValue1.toString().equalsIgnoreCase(comparableValue2.toString())) {
                // For example, "ABC" against "abc" compares equal ignoring case, so the method
                // returns true.
                return false;
            }
            return true;
        } catch (Exception ex) {
            throw new RuntimeException("规则引擎-等于(不区分大小写)-判断: " + ex.getMessage());
        }
    }
}
