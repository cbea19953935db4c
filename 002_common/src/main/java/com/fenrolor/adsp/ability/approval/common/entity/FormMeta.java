/*
 * Maps a row of lc_form_meta, which ties a form to a process definition through processManagerId
 * and records who created and last updated it, and when.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程表单（lc_form_meta）
 */
@Data
@Table(name = "lc_form_meta")
public class FormMeta {
    @Id
    private String id;
    private String processManagerId;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
}
