package com.fenrolor.adsp.model.dictionary.data;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据字典项: one code of a dictionary type, of the platform (no project) or of one project.
 */
@Data
@Table(name = "tool_dictionary")
public class Dictionary {

    @Id
    private String id;

    private String typeCode;

    private String code;

    private String codeName;

    private Integer orderNum;

    private String remark;

    /**
     * Null for platform codes. Set when the code belongs to one project.
     */
    private String projectId;

    /** 1: in force; 0: old, replaced by an import */
    private Integer codeStatus;

    /**
     * Kept apart from codeStatus, so an old code is not the same as a deleted one.
     */
    private Integer delFlag;

    private String createUser;

    private Date createTime;

    private String updateUser;

    private Date updateTime;
}
