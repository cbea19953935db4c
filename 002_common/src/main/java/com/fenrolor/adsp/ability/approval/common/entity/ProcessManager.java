/*
 * Maps a row of lc_process_manager, one process definition: its name, code, detail and order, its
 * type, its icon, the app and project it belongs to, its status, delete and power codes, the
 * deployment id and definition key of its deployed version, and audit fields.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程定义（lc_process_manager）
 */
@Data
@Table(name = "lc_process_manager")
public class ProcessManager {
    @Id
    private String id;
    private String processName;
    private String processCode;
    private String processDetail;
    private Integer processOrderNum;
    private String processTypeId;
    private String processTypeName;
    private String iconType;
    private String iconContent;
    private String appId;
    private String appName;
    private String projectId;
    private Integer processStatus;
    private Integer delFlag;
    private Integer powerType;
    private String processDeployId;
    private String processDefinitionKey;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
}
