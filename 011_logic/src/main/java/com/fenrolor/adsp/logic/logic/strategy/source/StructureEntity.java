package com.fenrolor.adsp.logic.logic.strategy.source;

import java.util.List;

import lombok.Data;

/**
 * 资源的层级结构：字段及其子字段
 */
@Data
public class StructureEntity {

    private String fieldName;

    private String dataType;

    private String title;

    /**
     * This is null for plain fields and unresolved references, and empty for a cycle cut short.
     */
    private List<StructureEntity> childList;
}
