/*
 * Maps a row of tool_dictionary_type: a category's code and name, keyed by id, with a delete flag
 * and audit fields.
 */
package com.fenrolor.adsp.model.dictionary.data;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据字典分类
 */
@Data
@Table(name = "tool_dictionary_type")
public class DictionaryType {

    @Id
    private String id;

    private String typeCode;

    private String typeName;

    private Integer delFlag;

    private String createUser;

    private Date createTime;

    private String updateUser;

    private Date updateTime;
}
