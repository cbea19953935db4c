/*
 * Maps a rule_constant row holding a constant's real value, its shown value and its data type,
 * linked to a resource by sourceBaseId.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 常量资源的值
 */
@Table(name = "rule_constant")
@Data
public class RuleConstant {

    @Id
    private Long id;

    private Long sourceBaseId;

    private String realValue;

    private String showValue;

    private String dataType;

    private Integer delFlag;
}
