/*
 * Maps a rule_rule_source row; each row pairs one ruleId with one sourceId.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则与资源的关联
 */
@Table(name = "rule_rule_source")
@Data
public class RuleRuleSource {

    @Id
    private Long id;

    private Long ruleId;

    private Long sourceId;
}
