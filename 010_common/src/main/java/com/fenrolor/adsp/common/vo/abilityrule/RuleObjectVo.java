/*
 * Rule data object tied to a model and project, with its field structures; the id is written as a
 * JSON string so long values stay exact.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.List;

import lombok.Data;

/**
 * 规则数据对象
 */
@Data
public class RuleObjectVo {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    private String objectName;

    private String modelId;

    private String modelName;

    private String projectId;

    private String scopeType;

    private List<RuleObjectStructureVo> ruleObjectStructureVos;
}
