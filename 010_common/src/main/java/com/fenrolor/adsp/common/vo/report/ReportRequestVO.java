package com.fenrolor.adsp.common.vo.report;

import com.fenrolor.adsp.common.common.report.MetaData;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lombok.Data;

/**
* 魔镜--页面--设计--数据源基本配置 -- 大数据表数据源字段配置
*/
@Data
public class ReportRequestVO {
    //报表id
    private String reportId;
    //数据源类型
    private Byte dataSourceType;
    //数据源id
    private String dataSourceId;
    //静态json
    private List staticJson;
    //总条目数
    private Integer total;
    //接口字段配置
    private MetaData metaData;
    //数据层级
    private String listPath;
    //api配置
    private JSONObject apiConfig;
    //字段配置信息
    private String fieldMsg;
    //报表名称
    private String reportName;
    //报表编码
    private String reportCode;
    //字段信息列表
    private List<ReportFieldsVo> reportFieldsVoList;
}
