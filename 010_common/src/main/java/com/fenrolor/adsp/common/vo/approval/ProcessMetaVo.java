/*
 * Request of process versions: one id or a list of ids, the definition it belongs to
 * (processManagerId), name, key and content, creator and updater, and paging.
 */
package com.fenrolor.adsp.common.vo.approval;

import java.util.List;

import lombok.Data;

/**
 * 流程版本的请求参数
 */
@Data
public class ProcessMetaVo {
    private String id;
    private List<String> ids;
    private String processManagerId;
    private String processName;
    private String processKey;
    private String processContent;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
    private Integer pageNum;
    private Integer pageSize;
}
