/*
 * Holds one row of the template_column table as a Lombok data object, describing a column's name,
 * type, length, nullability, key flag, remark, delete flag and sort order.
 */
package com.fenrolor.adsp.logic.logic.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code use only the fields declared here.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@Table(name="template_column")
public class  TemplateColumn {

    private static final long serialVersionUID=1L;
    /**
     * Marks id as the row's primary key for the table mapping.
     */
    @Id
    private Long id;
    /**
     * 列名
     */
    private String columnName;
    /**
     * 列类型
     */
    private String columnType ;
    /**
     * 列长度
     */
    private Integer columnLength ;
    /**
     * 列是否可以为null
     */
    private Integer columnCanEmpty ;
    /**
     * 列是否是主键
     */
    private Integer columnIsKey ;
    /**
     * 列备注
     */
    private String columnAnnotation ;
    /**
     * 是否删除
     */
    private Integer delFlag;
    /**
     * 排序
     */
    private Long orderNum;
}
