/*
 * Groups process, task, user and reminder fields used by the approval flow into one object. Lombok
 * @Data generates accessors, equals, hashCode and toString, so instances are plain mutable
 * carriers with no logic of their own.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import com.fenrolor.adsp.common.vo.approval.date.TaskOrgInfo;
import lombok.Data;

import java.util.List;

/**
 * Lombok also generates a getter and setter for the public taskId, which callers can read or write
 * directly as well.
 */
@Data
public class GlobalConfig {

    private String type;
    private List<String> reminderMethod;
    private String starUserId;
    private String processName;
    private List<TaskOrgInfo> userList;
    private List<String> umsUserList;
    private String currentNodeUserName;
    private String limitedTimeReminder;
    private String deploymentId;
    private String processDefinitionKey;
    private String processManagerId;
    private List<String> copyUserIdList;
    /**
     * 流程task 参数
     */
    public String taskId;
    private String taskName;
    private String processInstanceId;
    private String typeCode;
    private String status;

    private String operationType;

    private String operationUserId;
}
