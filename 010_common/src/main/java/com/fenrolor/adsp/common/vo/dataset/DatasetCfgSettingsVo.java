package com.fenrolor.adsp.common.vo.dataset;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * No paging base class here, unlike DatasetCfgMainVo; dimension and metric are untyped key-value
 * lists.
 */
@Data
public class DatasetCfgSettingsVo {
    /**
     * 数据集配置 主键 ID
     */
    private String datasetCfgMainId;
    /**
     * 数据源 ID
     */
    private String dsId;

    /**
     * 数据集 名称
     */
    private String datasetName;

    /**
     * 表信息
     */
    private DatasetCfgTableLinkVo tableLink;

    /**
     * 数据集 维度/列 设置
     */
    private List<Map<String,Object>> dimension;

    /**
     * 数据集 指标 设置
     */
    private List<Map<String,Object>> metric;
}
