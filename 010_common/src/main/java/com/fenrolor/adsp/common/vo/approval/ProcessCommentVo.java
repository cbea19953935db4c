/*
 * Rating of a process: its id, an integer grade, comment text and the rater.
 */
package com.fenrolor.adsp.common.vo.approval;

import lombok.Data;

/**
 * 流程评价的请求参数
 */
@Data
public class ProcessCommentVo {
    private String processId;
    private Integer grade;
    private String comment;
    private String createUserId;
    private String createUserName;
}
