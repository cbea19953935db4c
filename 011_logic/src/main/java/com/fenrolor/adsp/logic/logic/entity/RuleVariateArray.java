/*
 * Maps a rule_variate_array row that gives the element data type of an array variable resource,
 * linked by sourceBaseId.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数组变量资源的元素类型
 */
@Table(name = "rule_variate_array")
@Data
public class RuleVariateArray {

    @Id
    private Long id;

    private Long sourceBaseId;

    private String dataType;

    private Integer delFlag;
}
