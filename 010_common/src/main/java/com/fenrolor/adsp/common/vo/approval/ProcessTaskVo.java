/*
 * Request for starting, handling and querying process tasks: instance, task, draft and form
 * references, string settings such as handleAgreeing and sponsorCancel, users, scene and status,
 * form and process parameters, next nodes with handlers, and paging.
 */
package com.fenrolor.adsp.common.vo.approval;

import com.fenrolor.adsp.common.vo.approval.date.TaskOrgInfo;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 流程发起、办理与查询的请求参数
 */
@Data
public class ProcessTaskVo {
    private String processManagerId;
    private String processInstanceId;
    private String processDraftId;
    private String delDraftId;
    private String taskId;
    private String taskName;
    private String userId;
    private String userName;
    private String startUserId;
    private String createUserId;
    private String createUserName;
    private String processName;
    private String message;
    private String reason;
    private String formId;
    private String formDataId;
    private String formJson;
    private String draftData;
    private String currentNodeUserName;
    private String handleAgreeing;
    private String sponsorCancel;
    private String backSponsor;
    private String transferPerson;
    private String appId;
    private String projectId;
    private Integer draftType;
    private Integer sceneType;
    private Integer status;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * formParam is a raw Map, so neither its key nor its value type is checked.
     */
    private Map formParam;
    private Map<String,Object> processParam;
    /**
     * One TaskOrgInfo per next node, each with its own handler list.
     */
    private List<TaskOrgInfo> userList;
}
