/*
 * Maps a rule_source_base row that defines one resource: its names, category and type codes,
 * scope, project, rule name and package, plus links to a chain and a rule object.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则资源定义
 */
@Table(name = "rule_source_base")
@Data
public class RuleSourceBase {

    @Id
    private Long id;

    private Long chainId;

    private String sourceName;

    private String sourceTitle;

    private Integer sourceCategory;

    /**
     * Stored as an Integer, while the SourceTypeEnum codes are bytes 0 to 3.
     */
    private Integer sourceType;

    private String scopeType;

    private String projectId;

    private String ruleName;

    private String packageId;

    private Integer delFlag;

    private Long objectId;
}
