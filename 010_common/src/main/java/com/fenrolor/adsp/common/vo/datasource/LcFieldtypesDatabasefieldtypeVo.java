/*
 * Holds one mapping row that links a field type to a database field type for a given data source
 * type. It also carries the creation and modification audit fields, the database type name and the
 * Java type name.
 */
package com.fenrolor.adsp.common.vo.datasource;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 字段类型对应字段类型
 * </p>
 *
 */
@Data
public class LcFieldtypesDatabasefieldtypeVo{

    /**
     * Jackson writes this id and the two Long ids below as JSON strings rather than numbers.
     * Readers limited to double precision, such as JavaScript, then keep every digit of ids above
     * 2^53.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    /**
     * 字段类型ID
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long fieldTypesId;

    /**
     * 数据库字段类型ID
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long databaseFieldTypeId;

    /**
     * 数据源类型ID
     */
    private String dataSourceTypeId;

    /**
     * 数据源类型名称
     */
    private String dataSourceTypeName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建者id
     */
    private String createId;

    /**
     * 创建者姓名
     */
    private String createName;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 修改者id
     */
    private String updateId;

    /**
     * 修改者姓名
     */
    private String updateName;

    /**
     * 数据类型名称
     */
    private String databaseFieldTypeName;

    /**
     * JAVA类型
     */
    private String javaObjectType;

}
