/*
 * Tests whether object1 is strictly greater than object2. ConditionUtils.convertToSameType first
 * brings both operands to a common type, and compareTo then orders them. Null on either side gives
 * false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

/**
 * 策略实现-大于
 */
@SuppressWarnings("all")
public class GTConditionStrategyEx implements IConditionStrategy {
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

            // 执行大于操作
            int count = comparableValue1.compareTo(comparableValue2);
            // compareTo returns zero for equal values, so equality is rejected here: with numeric
            // values, 5 against 5 gives false and 6 against 5 gives true.
            if (count <= 0) {
                return false;
            }
            return true;
        } catch (ClassCastException ex) {
            // Only a ClassCastException, for example from a converted value that is not
            // Comparable, is wrapped; any other exception propagates unchanged.
            throw new RuntimeException("规则引擎-大于-判断: " + ex.getMessage());
        }
    }
}
