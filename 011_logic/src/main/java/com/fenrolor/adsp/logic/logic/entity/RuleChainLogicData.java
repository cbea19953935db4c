/*
 * Maps one rule's logic data text to the rule_chain_logic_data table, keyed by rule ID.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "rule_chain_logic_data")
public class RuleChainLogicData {
    @Id
    private Long ruleId;

    private String logicData;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getLogicData() {
        return logicData;
    }

    public void setLogicData(String logicData) {
        // Surrounding whitespace is trimmed on set, and a null value stays null instead of
        // failing.
        this.logicData = logicData == null ? null : logicData.trim();
    }
}
