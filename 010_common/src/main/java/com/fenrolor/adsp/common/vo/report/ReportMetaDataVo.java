package com.fenrolor.adsp.common.vo.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * 元数据信息
 */
@Data
public class ReportMetaDataVo implements Serializable {

    /**
     * 报表 ID
     */
    private String reportId;

    /**
     * 数据源类型
     */
    private Integer dataSourceType;

    /**
     * 数据源Id
     */
    private String dataSourceId;

    /**
     * 列表地址
     */
    private String listPath;

    /**
     * 静态 Json
     */
    private JSONArray staticJson;

    /**
     * 元数据信息
     */
    private JSONObject metaData;

}
