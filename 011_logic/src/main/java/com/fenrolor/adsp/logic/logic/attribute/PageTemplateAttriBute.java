/*
 * Describes a query over one model table: its columns, sort order and filters, where results are
 * received, and whether they are exported to a file, with column entries held as ModelTableColumn
 * objects.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

@Data
public class PageTemplateAttriBute {

    /**
     * 排序列
     */
    private List<OrderField> orderField;

    /**
     * 查询字段
     */
    private String selectSource;

    /**
     * 接收数据源
     */
    private String receiveSource;

    /**
     * 模型id
     */
    private String dataModelId;

    /**
     * 数据源id
     */
    private String dataSourceId;

    /**
     * 表名
     */
    private String modelTableName;

    /**
     * 表字段
     */
    private List<ModelTableColumn> modelTableColumns;

    /**
     * 导出标识
     */
    private Boolean exportFlag;

    /**
     * 文件名字
     */
    private String fileName;

    /**
     * 入参标识
     */
    private Boolean inputFlag;

    /**
     * 导出列
     */
    private String exportSource;

    /**
     * 过滤规则
     */
    private List<FilterCondition> filterCondition;

    /**
     * 过滤规则
     */
    private List<FilterConditions> filterConditions;
}
