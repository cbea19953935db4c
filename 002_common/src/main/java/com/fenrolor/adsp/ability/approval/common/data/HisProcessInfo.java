/*
 * Holds one historical approval-process record as a plain bean: business key, process definition
 * identity and version, start and end times, starting user, approval options, and timing values
 * kept as strings. It has no logic or validation; callers fill and read it only through the
 * Lombok-generated accessors.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field; with no final
 * fields, the generated constructor takes no arguments.
 */
@Data
public class HisProcessInfo {
    /**
     * Despite the capitalised field name, Lombok still generates getId and setId.
     */
    private String Id;
    /**
     * 业务主键
     */
    private String businessKey;

    /**
     * 流程定义Key
     */
    private String processDefinitionKey;

    /**
     * 执行流程的流程表ID
     */
    private String processDefinitionId;

    /**
     * 执行流程的流程名称
     */
    private String processDefinitionName;

    /**
     * 执行流程的版本
     */
    private Integer processDefinitionVersion;

    /**
     * 流程开始时间
     */
    private Date startTime;

    /**
     * 流程结束时间
     */
    private Date endTime;

    /**
     * 流程开始人ID
     */
    private String startUserId;

    /**
     * 流程开始人名
     */
    private String startUserName;

    /**
     * 流程状态
     */
    private String state;

    /**
     * 执行流程进程ID
     */
    private String processInstanceId;

    /**
     * Both flags start at 0 instead of null, so a new instance reads 0 until a setter changes it.
     */
    private Integer hasComment = 0;
    private Integer hasPress =0;

    /**
     * 审批草稿Id
     */
    private String processDraftId;

    /**
     * 处理权限
     */
    private String handleAuthority;
    /**
     * 退回发起人
     */
    private String backSponsor;
    /**
     * 转交给他人
     */
    private String transferPerson;

    /**
     * 发起人取消
     */
    private String sponsorCancel;

    /**
     * 处理会签
     */
    private String handleAgreeing;

    /**
     * 流程状态
     */
    private String status;

    /**
     * 自定义最理想的时间（一个人处理这件事所需要的时间）
     */
    private String currentNodeExecutorTime;

    /**
     * 定制加急时间（处理这件事指定的时间）
     */
    private String customizerTime;

    /**
     * 提醒方式时间
     */
    private String reminderMethodTime;

    /**
     * 表示延期时长
     */
    private String delayTime;

    /**
     * 加急剩余时长
     */
    private String limitedTimeReminder;

}
