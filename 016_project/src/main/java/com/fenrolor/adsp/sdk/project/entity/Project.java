/*
 * Maps a row of lc_project: a project's name and code, keyed by id, with a delete flag.
 */
package com.fenrolor.adsp.sdk.project.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 项目基本信息
 */
@Data
@Table(name = "lc_project")
public class Project {

    @Id
    private String id;

    private String projectName;

    private String projectCode;

    private Integer delFlag;
}
