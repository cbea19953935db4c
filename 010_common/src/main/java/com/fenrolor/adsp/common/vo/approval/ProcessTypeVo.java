/*
 * Request of process types: one id or a list of ids, the type name, creator and updater, and
 * paging.
 */
package com.fenrolor.adsp.common.vo.approval;

import java.util.List;

import lombok.Data;

/**
 * 流程类型的请求参数
 */
@Data
public class ProcessTypeVo {
    private String id;
    private List<String> ids;
    private String processTypeName;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
    private Integer pageNum;
    private Integer pageSize;
}
