package com.fenrolor.adsp.ability.sdk.from.entity;

import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

/**
 * A form: its design JSON in fromData; status 1 and 2 are forms, 3 a template.
 */
@Data
public class Form {

    @Id
    private String id;

    private String fromName;

    private String fromCode;

    private Integer formType;

    private Integer status;

    /**
     * This delete mark is an Integer here, while DatasetCfgMain keeps its mark as a String.
     */
    private Integer delFlag;

    private String projectId;

    private String fromDesc;

    /**
     * The whole design is kept as one JSON string; nothing here parses it.
     */
    private String fromData;

    private String createUserId;

    private String createUserName;

    private Date createTime;

    private String updateUserId;

    private String updateUserName;

    private Date updateTime;
}
