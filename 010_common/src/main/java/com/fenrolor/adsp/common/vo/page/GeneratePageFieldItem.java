/*
 * Describes one field for page generation: its view type, name, fieldCname and dicTypeCode.
 */
package com.fenrolor.adsp.common.vo.page;

import lombok.Data;

/**
 * 生成页面字段选项
 */
@Data
public class GeneratePageFieldItem {

    //字段在页面的查看类型
    private String viewType;

    //字段名
    private String fieldName;

    private String fieldCname;

    private String dicTypeCode;

}
