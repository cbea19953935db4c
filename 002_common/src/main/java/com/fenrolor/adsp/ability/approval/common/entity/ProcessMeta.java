/*
 * Maps a row of lc_process_meta, one version of a process definition, with its key, the BPMN text
 * in processContent, a deployment id, a status code and audit fields.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程版本（BPMN）（lc_process_meta）
 */
@Data
@Table(name = "lc_process_meta")
public class ProcessMeta {
    @Id
    private String id;
    private String processManagerId;
    private String processName;
    private String processKey;
    private String processContent;
    private String processDeployId;
    private Integer processStatus;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
}
