package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;

/**
 * 策略实现-不在区间中
 */
public class NIConditionStrategyEx extends IIConditionStrategyEx {
    /**
     * Relies on the parent's interval check, so a change to IIConditionStrategyEx changes this
     * strategy too.
     */
    @Override
    public boolean whether(ExpressionSubject subject) {
        // Null on either side yields false, as for "ii".
        return subject.getObject1() != null && subject.getObject2() != null && !super.whether(subject);
    }
}
