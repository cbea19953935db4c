/*
 * Maps a row of lc_process_draft: draftData saved for a process definition and task, with a
 * draftType code and creation and update audit fields.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程草稿（lc_process_draft）
 */
@Data
@Table(name = "lc_process_draft")
public class ProcessDraft {
    @Id
    private String id;
    private String taskId;
    private String processManagerId;
    private String processName;
    private String draftData;
    private Integer draftType;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
}
