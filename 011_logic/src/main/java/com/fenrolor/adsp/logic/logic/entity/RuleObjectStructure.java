/*
 * Maps a rule_object_structure row, one field of a rule object linked by objectId; its delFlag is
 * a Byte, while the other rule tables shown use Integer.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 规则对象的字段结构
 */
@Table(name = "rule_object_structure")
@Data
public class RuleObjectStructure {

    @Id
    private Long id;

    private Long objectId;

    private String fieldName;

    private String title;

    private String dataType;

    private String fieldValue;

    private Byte delFlag;
}
