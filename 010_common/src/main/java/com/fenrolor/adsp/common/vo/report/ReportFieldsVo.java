package com.fenrolor.adsp.common.vo.report;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 字段配置 Vo
 */
@Data
public class ReportFieldsVo implements Serializable {

    /**
     * 字段 ID
     */
    private String id;

    /**
     * 字段 名
     */
    private String sourceFieldName;

    /**
     * 字段 中文名
     */
    private String fieldCn;

    /**
     * 字段 类型
     */
    private String fieldType;

    /**
     * 字段 字典编码
     */
    private String dictionaryCode;

    /**
     * 搜索 标识
     */
    private Integer searchFlag;

    /**
     * 搜索 类别
     */
    private Integer searchType;

    /**
     * 时间 格式
     */
    private String dateFormat;

    /**
     * 报表 ID
     */
    private String reportId;

    /**
     * 筛选值
     */
    private List<String> sourceFieldValue;

    /**
     * 开始
     */
    private String startValue;

    /**
     * 结束
     */
    private String endValue;

    /**
     * 数据源id
     */
    private String dataSourceId;

}
