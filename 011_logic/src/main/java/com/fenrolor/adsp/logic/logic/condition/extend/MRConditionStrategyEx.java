/*
 * Tests whether the whole text of object1 matches the regular expression held as text in object2;
 * either operand null gives false.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;

import java.util.regex.Pattern;

/**
 * 策略实现-匹配正则表达式
 */
public class MRConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        try {
            String regex = object2.toString();
            // Pattern.matches requires the entire input to match, so the pattern \d+ rejects
            // "12a"; an invalid pattern throws PatternSyntaxException, which the
            // ClassCastException handler does not catch.
            return Pattern.matches(regex, object1.toString());
        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-匹配正则表达式-判断: " + ex.getMessage());
        }
    }
}
