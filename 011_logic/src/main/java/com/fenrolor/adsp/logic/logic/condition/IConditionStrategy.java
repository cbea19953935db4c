/*
 * Contract for one condition check: a strategy turns an ExpressionSubject into true or false.
 */
package com.fenrolor.adsp.logic.logic.condition;

/**
 * 条件判断-策略抽象方法
 */
public interface IConditionStrategy {
    boolean whether(ExpressionSubject subject);
}
