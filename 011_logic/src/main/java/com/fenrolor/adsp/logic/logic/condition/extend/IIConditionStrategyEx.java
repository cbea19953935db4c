/*
 * Tests whether object1 lies inside an interval described by object2. object2 is round-tripped
 * through fastjson into an IntervalObject2, its bounds are rebuilt as a "[start,end]" string for
 * ConditionUtils.parseInterval, and object1 is then compared against the parsed minimum and
 * maximum. Whether each bound is inclusive is decided by the open/close flags on IntervalObject2,
 * not by the brackets in that string.
 */
package com.fenrolor.adsp.logic.logic.condition.extend;

import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;
import com.fenrolor.adsp.logic.logic.entity.IntervalObject2;
import com.alibaba.fastjson.JSON;

/**
 * 策略实现-在区间中
 */
@SuppressWarnings("all")
public class IIConditionStrategyEx implements IConditionStrategy {
    @Override
    public boolean whether(ExpressionSubject subject) {
        Object object1 = subject.getObject1();
        Object object2 = subject.getObject2();
        if (object1 == null || object2 == null) {
            return false;
        }
        // Serialising and then parsing accepts any object2 whose JSON form carries the interval
        // fields; this step sits outside the try, so fastjson failures are not wrapped.
        IntervalObject2 intervalObject2 = JSON.parseObject(JSON.toJSONString(subject.getObject2()), IntervalObject2.class);
        if (intervalObject2.getStart() == null || intervalObject2.getEnd() == null) {
            return false;
        }
        // The brackets are always square, so start 1 and end 10 become "[1,10]".
        object2 = "[" + intervalObject2.getStart() + "," + intervalObject2.getEnd() + "]";

        try {
            // 解析区间表达式
            ConditionUtils.Interval interval = ConditionUtils.parseInterval(object2.toString());
            // A failed parse or a missing bound gives false rather than an exception.
            if (interval == null || interval.getMaxValue() == null || interval.getMinValue() == null) {
                return false;
            }
            //如果object1里包含-号，就是时间，要转一下
            if (object1.toString().contains("-")) {
                // Any object1 whose text contains a hyphen, such as a date string or a negative
                // number like "-5", is passed through parseValue before it is compared.
                object1 = ConditionUtils.parseValue(object1.toString());
            }

            Object[] objects = ConditionUtils.convertToSameType(object1, interval.getMinValue());
            Comparable<Object> Object12 = (Comparable<Object>) objects[0];
            Comparable<Object> Object22 = (Comparable<Object>) objects[1];
            // min is zero or above when object1 is not below the lower bound.
            int min = Object12.compareTo(Object22);
            Object[] objects1 = ConditionUtils.convertToSameType(interval.getMaxValue(), object1);
            Comparable<Object> Intervals2 = (Comparable<Object>) objects1[0];
            Comparable<Object> Object2 = (Comparable<Object>) objects1[1];
            // The arguments are swapped relative to the first comparison, so max is zero or above
            // when the upper bound is not below object1.
            int max = Intervals2.compareTo(Object2);

            // A flag of 0 makes the bound inclusive (>= 0) and a flag of 1 makes it exclusive (>
            // 0); any other flag value rejects. Example: start 1 closed, end 10 open and object1
            // 10 give max 0, so the result is false.
            if (intervalObject2.getStartOpenOrClose() == 0 && min >= 0 || intervalObject2.getStartOpenOrClose() == 1 && min > 0) {
                if (intervalObject2.getEndOpenOrClose() == 0 && max >= 0 || intervalObject2.getEndOpenOrClose() == 1 && max > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (ClassCastException ex) {
            throw new RuntimeException("规则引擎-在区间中-判断: " + ex.getMessage());
        }
    }
}
