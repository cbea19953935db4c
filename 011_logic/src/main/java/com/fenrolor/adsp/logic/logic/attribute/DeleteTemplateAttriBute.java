package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

@Data
public class DeleteTemplateAttriBute {
    /**
     * 接收来源:select:下拉框输入：
     *  label：文本
     *  switch：开关
     *  slider：滑块
     *  InputNumber：整数
     *  InputDecimal：小数
     */
    private String receiveSouce;

    /**
     * 接收来源ID
     *      当 receive_souce 为 select 时，此处ID传obj
     *      当 receive_souce 为 input 时，此处ID传inputId
     */
    private String idSouce;

    /**
     * 是否来源于参数，如果为 true，来自上一组件，否则来自用户手动输入
     */
    private Boolean inputFlag;

    /**
     * 数据源Id
     */
    private String dataSourceId;

    /**
     * 数据模型ID
     */
    private String dataModelId;

    /**
     * 模型表名称
     */
    private String modelTableName;

    /**
     * 模型表列名称
     */
    private List<ModelTableColumn> modelTableColumns;
}
