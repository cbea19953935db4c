/*
 * The two ways of joining conditions that ExpressionSubject.getSymbol can return.
 */
package com.fenrolor.adsp.logic.logic.condition.enums;

public enum LogicSymbol {
    AND, OR
}
