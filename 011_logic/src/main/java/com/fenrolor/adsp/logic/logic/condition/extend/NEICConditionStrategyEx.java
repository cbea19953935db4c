/*
 * Tests case-insensitive inequality, the reverse of the case-insensitive equals check. Both
 * operands go through ConditionUtils.convertToSameType and their text forms are compared ignoring
 * case. Null on either side gives false rather than true, so a missing value never counts as
 * unequal.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-不等于(不区分大小写)
 */
@SuppressWarnings("all")
public class NEICConditionStrategyEx implements IConditionStrategy {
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
            Comparable<Object> comparableValue1 = (Comparable<Object>) convertedValues[0];
            Comparable<Object> comparableValue2 = (Comparable<Object>) convertedValues[1];
            // 比较两个值
            if (comparableValue1.toString().equalsIgnoreCase(comparableValue2.toString())) {
                // For example, "ABC" against "abc" compares equal ignoring case, so the result is
                // false; "ABC" against "abd" gives true.
                return false;
            }
            return true;
        } catch (ClassCastException ex) {
            // Only a ClassCastException is wrapped here; any other exception raised by the
            // conversion propagates unchanged.
            throw new RuntimeException("规则引擎-不等于(不区分大小写)-判断: " + ex.getMessage());
        }
    }
}
