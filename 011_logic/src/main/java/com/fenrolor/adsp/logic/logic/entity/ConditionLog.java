/*
 * Data holder that pairs a condition's Boolean result with a printed message for that condition;
 * Lombok generates its accessors.
 */
package com.fenrolor.adsp.logic.logic.entity;

import lombok.Data;

@Data
public class ConditionLog {
    /**
     * 条件结果
     */
    private Boolean conditionResult;

    /**
     * 条件语句打印
     */
    private String conditionLogMsg;

}
