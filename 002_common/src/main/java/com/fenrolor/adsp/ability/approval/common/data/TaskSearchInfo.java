/*
 * Query conditions for task lists: page number and size, plus user, task, process, starter,
 * project, app and process filters.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import lombok.Data;

/**
 * 任务查询条件
 */
@Data
public class TaskSearchInfo {
    private Integer pageNum;
    private Integer pageSize;
    private String userId;
    private String taskName;
    private String processName;
    private String startUserName;
    private String projectId;
    private String appId;
    private String processId;
}
