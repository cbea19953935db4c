/*
 * Maps a rule_variate_object row, one field of an object variable resource, with its name, data
 * type, title and value, linked by sourceBaseId.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 对象变量资源的字段
 */
@Table(name = "rule_variate_object")
@Data
public class RuleVariateObject {

    @Id
    private Long id;

    private Long sourceBaseId;

    private String fieldName;

    private String dataType;

    private String title;

    private String fieldValue;

    private Integer delFlag;
}
