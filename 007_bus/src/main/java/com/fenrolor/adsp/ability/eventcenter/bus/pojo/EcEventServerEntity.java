/*
 * Row linking a project's event type to a server and to the rule chain it runs, with a group id, a
 * soft-delete flag and who created or last updated it.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.pojo;

import java.util.Date;

import lombok.Data;

/**
 * @description: 事件与服务的映射（ec_event_server_mapping）
 */
@Data
public class EcEventServerEntity {
    private String id;
    //项目ID
    private String projectId;
    //服务名
    private String serverId;
    //事件类型编码
    private String eventTypeCode;
    private String groupId;
    //规则链ID
    private Long chainId;
    private Date createTime;
    private Integer delFlag;
    private String createId;
    private String createName;
    private String updateId;
    private String updateName;
    private Date updateTime;
}
