package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

/**
 * @description: 插入模板
 */
@Data
public class InsertTemplateAttriBute {
    /**
     * 接收方
     */
    private String receiveSouce;

    /**
     * 接收方
     */
    private String receiveSource;

    /**
     * 实体方
     */
    private String entitySouce;

    /**
     * 实体方
     */
    private String entitySource;

    /**
     * 数据源模型
     */
    private String dataSourceId;

    /**
     * 数据模型
     */
    private String dataModelId;

    /**
     * 数据表
     */
    private String modelTableName;

    /**
     * 数据模型详细信息
     */
    private List<ModelTableColumn> modelTableColumns;
}
