/*
 * Carries a finished task or a task log entry for display: task, node and process names and ids,
 * the send, end, deal and start dates, the handling and sending users, the org, a message, and the
 * hasPress and hasComment markers.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import java.util.Date;

import lombok.Data;

/**
 * 已办任务与任务日志
 */
@Data
public class HisTaskInfo {
    private String taskId;
    private String taskName;
    private String nodeName;
    private String processName;
    private String processDefinitionId;
    private String processInstanceId;
    private Date sendDate;
    private Date endDate;
    private Date dealDate;
    private Date startDate;
    private String userId;
    private String userName;
    private String sendUserName;
    private String orgName;
    private String taskType;
    private String message;
    private String copyMsgUsers;
    private Integer hasPress;
    private Integer hasComment;
}
