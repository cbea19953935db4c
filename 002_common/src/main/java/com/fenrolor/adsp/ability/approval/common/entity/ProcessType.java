/*
 * Maps a row of lc_process_type: a named process type with a delete flag and audit fields.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 流程类型（lc_process_type）
 */
@Data
@Table(name = "lc_process_type")
public class ProcessType {
    @Id
    private String id;
    private String processTypeName;
    private Integer delFlag;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
    /**
     * Transient, so it is not a column; it holds only what code sets in memory.
     */
    @Transient
    private Integer releNum;
}
