/*
 * A current task for the press page: the task id and name, its user, and exchangeDate.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;

import lombok.Data;

/**
 * 催办页面上的当前任务
 */
@Data
public class PressDataInfo {
    private String taskId;
    private String taskName;
    private String userId;
    private String userName;
    private Date exchangeDate;
}
