/*
 * Maps a rule_object row: a named object bound to a data model by modelId, within a project and a
 * scope type, with a delete flag.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则对象
 */
@Table(name = "rule_object")
@Data
public class RuleObject {

    @Id
    private Long id;

    private String objectName;

    private String modelId;

    private String projectId;

    private String scopeType;

    private Integer delFlag;
}
