/*
 * Holds one event type's record fields, its registration and update audit fields, query paging
 * values and a rule id. Lombok's @Data generates getters, setters, equals, hashCode and toString
 * from these fields.
 */
package com.fenrolor.adsp.common.vo.msgcenter;

import java.util.Date;

import lombok.Data;

/**
 * The generated equals and hashCode cover every field, paging ones included, so two objects for
 * the same event type but different pageNum differ.
 */
@Data
public class EcEventTypeVo {
    private String id;
    /**
     * 事件类型编码
     */
    private String eventTypeCode;
    /**
     * 事件编码名称
     */
    private String eventTypeName;
    /**
     * 事件编码分组
     */
    private String groupCode;
    /**
     * 事件分组名称
     */
    private String groupName;
    /**
     * json内容
     */
    private String jsonSchema;
    /**
     * 登记人ID
     */
    private String regUserId;
    /**
     * 登记人姓名
     */
    private String regUserBy;
    /**
     * 登记时间
     */
    private Date regTime ;
    /**
     * 备注
     */
    private String remark;
    /**
     * 创建方式
     */
    private Byte createType;
    /**
     * 事件编码当前状态
     */
    private Byte eventTypeStatus;
    /**
     * 查询页码
     */
    private String pageNum;
    /**
     * 查询每页条数
     */
    private String pageSize;
    /**
     * 规则Id
     */
    private String ruleId;

    /**
     * 事件逻辑
     */
    private Integer logicOrigin;

    /**
     * 修改时间及修改人信息
     */
    private Date regUpdateTime;
    /**
     * Paired with regUpdateTime, mirroring regUserId and regUserBy on the registration side.
     */
    private String regUpdateUserId;
    private String regUpdateUserBy;
}
