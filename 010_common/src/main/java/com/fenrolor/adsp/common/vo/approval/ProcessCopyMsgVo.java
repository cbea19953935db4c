/*
 * Paged query of one user's copied-to messages, filtered by process name and isNew.
 */
package com.fenrolor.adsp.common.vo.approval;

import lombok.Data;

/**
 * 抄送列表的查询参数
 */
@Data
public class ProcessCopyMsgVo {
    private String copyUserId;
    private String processName;
    private Integer isNew;
    private Integer pageNum;
    private Integer pageSize;
}
