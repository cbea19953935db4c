/*
 * Carries one row of a project's API groups, with Lombok accessors.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

/**
 * An API group of a project (table api_group_id).
 */
@Data
public class ApiGroupId {

    /**
     * Primary key, written to JSON as a string so a client reading numbers as doubles keeps every
     * digit of the Long.
     */
    @Id
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    private String projectId;

    private String groupName;

    private String groupCode;

    private String systemId;

    private Integer delFlag;

    private String createId;

    private Date createTime;

    private String updateId;

    private Date updateTime;
}
