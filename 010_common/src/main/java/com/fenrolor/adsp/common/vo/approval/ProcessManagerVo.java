/*
 * Request of process definitions: one id or a list of ids, name, code and detail, order number,
 * type, icon, owning app, project and org, status, related process instances, creator and updater,
 * and paging.
 */
package com.fenrolor.adsp.common.vo.approval;

import java.util.List;

import lombok.Data;

/**
 * 流程定义的请求参数
 */
@Data
public class ProcessManagerVo {
    private String id;
    private List<String> ids;
    private String processName;
    private String processCode;
    private String processDetail;
    private Integer processOrderNum;
    private String processTypeId;
    private String processTypeName;
    private String iconType;
    private String iconContent;
    private String appId;
    private String appName;
    private String projectId;
    private String orgId;
    private String userName;
    private String msg;
    private Integer processStatus;
    private List<String> processInstanceList;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
    /**
     * pageNum and pageSize are Integer, so either may be null when the request is not paged.
     */
    private Integer pageNum;
    private Integer pageSize;
}
