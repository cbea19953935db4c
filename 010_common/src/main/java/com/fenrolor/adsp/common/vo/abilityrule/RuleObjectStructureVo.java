/*
 * One field of a rule object; both ids are written to JSON as strings, so large Long values keep
 * their precision in JavaScript clients.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/**
 * 规则对象的字段结构
 */
@Data
public class RuleObjectStructureVo {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long objectId;

    private String fieldName;

    private String title;

    private String dataType;
}
