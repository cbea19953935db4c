/*
 * A data model field: fieldCname, type, key flag, and subclass and category ids.
 */
package com.fenrolor.adsp.common.vo.datasource;

import lombok.Data;

/**
 * 数据模型的字段
 */
@Data
public class DataModelFieldVo {

    private String fieldCname;

    private String fieldType;

    private Integer fieldIsKey;

    private Long subclassId;

    private Long categoryId;
}
