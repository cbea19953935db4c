package com.fenrolor.adsp.logic.logic.entity;

import com.fenrolor.adsp.common.vo.datasource.LcFieldTypeVo;

import java.util.Map;

import lombok.Data;

/**
 * @description: 获取字段类型结果包装类
 */
 @Data
public class RuleGetFieldTypes {
    /**
     * 字段库类型
     */
    private String typeFieldDatabase;
    /**
     * 字段类型
     */
    private String typeFieldName;
    /**
     * 字段映射
     */
    private Map<Long, LcFieldTypeVo> fieldTypesMap;
    /**
     * true 来自模型
     */
    private Boolean isModelField;
    /**
     * id
     */
    private Long fieldTypeId;
}
