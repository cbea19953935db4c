/*
 * Maps a row of lc_task_msg_send, which records a message sent for a task: the task, process
 * instance, definition and deployment it belongs to, the message type and code, a status, the
 * operation and its user, and the time.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 任务消息发送记录（lc_task_msg_send）
 */
@Data
@Table(name = "lc_task_msg_send")
public class TaskMsgSend {
    @Id
    private String id;
    private String taskId;
    private String taskName;
    private String processInstanceId;
    private String processManagerId;
    private String processName;
    private String deploymentId;
    private String processDefinitionKey;
    private String type;
    private String typeCode;
    private String status;
    private String operationType;
    private String operationUserId;
    private Date createTime;
}
