/*
 * Maps a row of lc_task_info, which logs how a task was handled: the task and instance ids, the
 * task type and reason, the form id, data and JSON with hasForm, and the handler's name and org.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 任务办理日志（lc_task_info）
 */
@Data
@Table(name = "lc_task_info")
public class TaskInfoEntity {
    @Id
    private String id;
    private String taskId;
    private String taskName;
    private String processInstanceId;
    private String taskType;
    private String reason;
    private String formId;
    private String formDataId;
    private String formJson;
    private Integer hasForm;
    private String createUserName;
    private String orgName;
    private Date createTime;
}
