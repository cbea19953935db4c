/*
 * Maps a rule_variate row with the data type, title and value of a simple variable resource,
 * linked to its resource by sourceBaseId.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 变量资源的类型与值
 */
@Table(name = "rule_variate")
@Data
public class RuleVariate {

    @Id
    private Long id;

    private Long sourceBaseId;

    private String dataType;

    private String title;

    private String fieldValue;

    private Integer delFlag;
}
