/*
 * Maps a row of lc_screen_project: the projectId primary key, a name and an intro.
 */
package com.fenrolor.adsp.ability.sdk.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据看板项目
 */
@Table(name = "lc_screen_project")
@Data
public class Project {

    @Id
    private String projectId;

    @Column(name = "project_name")
    private String projectName;

    @Column(name = "project_intro")
    private String projectIntro;
}
