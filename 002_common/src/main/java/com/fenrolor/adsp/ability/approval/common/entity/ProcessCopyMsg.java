/*
 * Maps a row of lc_process_copy_msg: a copy notice for a process task sent to copyUser, with the
 * process user, the start time and an isNew marker.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 抄送消息（lc_process_copy_msg）
 */
@Data
@Table(name = "lc_process_copy_msg")
public class ProcessCopyMsg {
    @Id
    private String id;
    private String taskId;
    private String processId;
    private String processName;
    private String processInstanceId;
    private String processUserId;
    private String processUserName;
    private Date startTime;
    private String copyUserId;
    private String copyUserName;
    private Integer isNew;
    private Date createTime;
    /**
     * Transient, so it is left out of the table mapping and holds only what code sets in memory.
     */
    @Transient
    private Integer hasPress;
}
