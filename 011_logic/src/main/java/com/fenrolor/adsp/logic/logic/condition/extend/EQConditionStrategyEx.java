/*
 * Tests whether object1 equals object2. When both operands are all-digit text it compares the
 * converted values with compareTo; otherwise it compares their text forms exactly. Null on either
 * side gives false, and any exception is rethrown as a RuntimeException that carries its message.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-等于
 */
@SuppressWarnings("all")
public class EQConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            // The pattern \d+ matches only unsigned whole numbers, so "12" and "007" qualify, but
            // "-3" and "1.5" do not and go to the text branch.
            boolean isNumeric1 = object1.toString().matches("\\d+");
            boolean isNumeric2 = object2.toString().matches("\\d+");
            if (isNumeric1 && isNumeric2) {
                // 尝试将对象转换为可比较类型
                Object[] convertedValues = ConditionUtils.convertToSameType(object1, object2);
                Comparable<Object> comparableValue1 = (Comparable<Object>) convertedValues[0];
                Comparable<Object> comparableValue2 = (Comparable<Object>) convertedValues[1];
                // 比较两个值
                int count = comparableValue1.compareTo(comparableValue2);
                // Only in this branch can differing text such as "007" and "7" count as equal, and
                // only if the conversion yields values that compare equal.
                if (count == 0) {
                    return true;
                }
                return false;
            } else {
                // Text branch: exact, case-sensitive toString equality, so "1.0" and "1" are
                // unequal.
                if (!object1.toString().equals(object2.toString())) {
                    return false;
                }
                return true;
            }
        } catch (Exception ex) {
            throw new RuntimeException("规则引擎-等于-判断: " + ex.getMessage());
        }
    }
}
