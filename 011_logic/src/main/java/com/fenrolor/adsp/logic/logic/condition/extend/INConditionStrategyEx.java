/*
 * Tests whether every element of object1 is present in object2, where both operands are expected
 * to be collections; null on either side gives false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

import java.util.Collection;

/**
 * 策略实现-在集合中
 */
public class INConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            // A non-collection object2 gives false, whereas a non-collection object1 fails the
            // cast below and is rethrown as a RuntimeException.
            if (!(object2 instanceof Collection)) {
                return false;
            }
            // An empty object1 collection gives true, because containsAll holds for an empty
            // argument.
            if (!((Collection<?>) object2).containsAll((Collection<?>) object1)) {
                return false;
            }
            return true;
        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-在集合中-判断: " + ex.getMessage());
        }
    }
}
