/*
 * Carries one report request, its field configurations and JSON rows, with paging state inherited
 * from PageHelper's PageInfo.
 */
package com.fenrolor.adsp.common.vo.report;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ReportManage extends PageInfo {

    private ReportRequestVO reportRequestVO;//报表
    private List<ReportFieldsVo> reportFieldsVo;//报表字段
    /**
     * Declared as ArrayList, so the generated setter accepts only that concrete type.
     */
    private ArrayList<JSONObject> json;//json数据
    private List<ReportFieldsVo> fieldsList;//字段列表
    private String sourceType;//来源类型
}
