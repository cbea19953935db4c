/*
 * Maps a row of lc_process_comment: a grade and comment text left on the process given by
 * processId, with the commenter's id and name and the time.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程评价（lc_process_comment）
 */
@Data
@Table(name = "lc_process_comment")
public class ProcessComment {
    @Id
    private String id;
    private String processId;
    private Integer grade;
    private String comment;
    private String createUserId;
    private String createUserName;
    private Date createTime;
}
