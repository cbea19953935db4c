/*
 * Maps a row of lc_press_info: a press message in pressInfo sent for one task of a process
 * instance, with the press user's and the creator's ids and names and the creation time.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 催办记录（lc_press_info）
 */
@Data
@Table(name = "lc_press_info")
public class PressInfo {
    @Id
    private String id;
    private String taskId;
    private String processInstanceId;
    private String pressInfo;
    private String pressUserId;
    private String pressUserName;
    private String createUserId;
    private String createUserName;
    private Date createTime;
}
