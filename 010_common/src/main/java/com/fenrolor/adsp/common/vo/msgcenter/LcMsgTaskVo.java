/*
 * Carries one message task between layers, together with the paging members it inherits from
 * PageVO. It holds the task's trigger, content, receiver type, send timing with an optional delay
 * given as a count plus unit, and audit fields. It also holds lists of parameter values and of the
 * receiving users, organizations and roles.
 */
package com.fenrolor.adsp.common.vo.msgcenter;

import com.fenrolor.common.vo.PageVO;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode and toString; since callSuper is not set, these use
 * only the fields declared here and ignore inherited PageVO state.
 */
@Data
@ToString
public class LcMsgTaskVo extends PageVO {
    /**
     * id
     */
    private String id;

    /**
     * 任务状态
     */
    private String taskStatus;

    /**
     * 触发方式
     */
    private String triggerType;

    /**
     * 触发时间
     */
    private Date triggerTime;

    /**
     * 消息名称
     */
    private String msgName;

    /**
     * 消息事件类型名称
     */
    private String eventTypeName;

    /**
     * 消息事件类型id
     */
    private String modelTypeId;

    /**
     * 消息事件id
     */
    private String modelId;

    /**
     * 消息内容
     */
    private String msgContent;

    /**
     * 指定接收人类型
     */
    private String receiverType;

    /**
     * 发送时间类型
     */
    private String sendTimeType;

    /**
     * 延时发送：数量
     */
    private Integer delayCount;

    /**
     * 延时发送：数量单位
     */
    private String delayCountUnit;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 创建用户id
     */
    private String createUserId;

    /**
     * 更新用户id
     */
    private String updateUserId;

    /**
     * 创建人
     */
    private String createBy;

    /**
     * 更新人
     */
    private String updateBy;

    /**
     * 结构定义id
     */
    private String defineId;

    // 模型参数值 列表
    private List<LcMsgTaskParamValueVo> listLcMsgTaskParamValue;

    // 用户列表
    private List<LcMsgTaskToUserVo> listMsgTaskToUser;

    // 组织列表
    private List<LcMsgTaskToOrgVo> listMsgTaskToOrg;

    // 角色列表
    private List<LcMsgTaskToRoleVo> listMsgTaskToRole;

    /**
     * 项目id
     */
    private String projectId;
}
