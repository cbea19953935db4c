/*
 * Maps a rule_chain row keyed by a Long id; TriggerRuleServiceImpl treats a delFlag of 1 as a
 * missing rule.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则链
 */
@Table(name = "rule_chain")
@Data
public class RuleChain {

    @Id
    private Long id;

    private String chainName;

    private String projectId;

    private Integer delFlag;
}
