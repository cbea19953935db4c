/*
 * Maps the rule_log_mapping table; only the Long id key is declared.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则日志映射
 */
@Table(name = "rule_log_mapping")
@Data
public class RuleLogMapping {

    @Id
    private Long id;
}
