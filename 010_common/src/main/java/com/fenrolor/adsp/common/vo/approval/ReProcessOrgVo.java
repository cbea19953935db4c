/*
 * Sets which organizations see a process definition: the definition, a powerType, OrgVo entries
 * and creator.
 */
package com.fenrolor.adsp.common.vo.approval;

import java.util.List;

import lombok.Data;

/**
 * 流程可见机构的请求参数
 */
@Data
public class ReProcessOrgVo {
    private String processManagerId;
    private Integer powerType;
    private List<OrgVo> orgList;
    private String createUserId;
    private String createUserName;
}
