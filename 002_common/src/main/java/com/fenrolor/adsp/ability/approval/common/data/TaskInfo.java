/*
 * Plain data holder for one approval task as it is listed or shown: task, process, node and sender
 * names, send and handover dates, process, deployment and assignee ids, action flags and timing
 * settings. Lombok generates the accessors, a no-arg constructor, equals, hashCode and toString.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code cover every field, including mutable Date objects, so an instance changed
 * while held in a hash set or map key may no longer be found.
 */
@Data
@EqualsAndHashCode
@ToString
public class TaskInfo {

    //任务名称
    private String taskName;

    //流程类型名称
    private String processName;

    //流程环节名称
    private String nodeName;

    //发起人姓名
    private String sendUserName;

    //发起时间
    private Date sendDate;

    //交接时间
    private Date exchangeDate;

    //任务ID
    private String taskId;

    //流程实例
    private String processInstanceId;

    //流程对应定义id
    private String processDefinitionId;

    //管理员ID
    private String processManagerId;

    //是否可以催办
    private Integer hasPress = 0;


    //是否第一个人 默认不是
    private Integer isFirst = 0;

    //流程当前节点领导授权
    private String handleAuthority;

    //是否需要退回给发起人
    private String backSponsor;

    //是否需要流程转办
    private String transferPerson;

    //是否需要发起人撤销
    private String sponsorCancel;

    //是否需要经办人会签
    private String handleAgreeing;

    //部署的state
    private String state;

    //部署的id
    private String deploymentId;

    /**
     * 根据流转状态判断任务是已办或待办等
     **/
    private String status;


    //经办人id
    private String assigneeId;

    //当前节点留存时长超时提醒时间
    private String currentNodeExecutorTime;

    /**
     * Like the other time settings around it, this is held as a String and is not parsed or
     * checked here.
     */
    private String customizerTime;

    private String reminderMethodTime;

    private String delayTime;

    //限时提醒
    private String limitedTimeReminder;

    //流程定义key
    private String processDefinitionKey;

}
