/*
 * Declares entry points that run a logic rule, chosen by its code, against arbitrary data; one
 * variant returns nothing.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.common.common.Result;

public interface ITriggerRuleService {



    //触发逻辑规则数据
    Result trigger(String ruleCode, Object data);


    Result triggerAdditionalTest(String ruleCode, Object data);

    void triggerAdditionalCommon(String ruleCode, Object data);

    //触发逻辑规则数据
    Result triggerAdditional(String ruleCode, Object data);
}
