/*
 * Lombok bean for one resource field: its key, type, name, and a StructureEntity that holds nested
 * structure.
 */
package com.fenrolor.adsp.logic.logic.entity;

import com.fenrolor.adsp.logic.logic.strategy.source.StructureEntity;

import lombok.Data;

/**
 * 资源字段：字段、数据类型、名称与嵌套结构
 */
@Data
public class SourceDataTypeField {

    private String field;

    private String type;

    private String fieldName;

    private StructureEntity structureEntity;
}
