/*
 * Maps a row of lc_model_field: one field of the model named by modelId, with its fieldRname and
 * fieldCname names and its creation and update audit data.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 模型字段（lc_model_field）
 */
@Data
@Table(name = "lc_model_field")
public class ModelField {
    @Id
    private String id;
    private String modelId;
    private String fieldRname;
    private String fieldCname;
    private Date createTime;
    private Date updateTime;
    private String createUserId;
    private String createUserName;
    private String updateUserId;
    private String updateUserName;
}
