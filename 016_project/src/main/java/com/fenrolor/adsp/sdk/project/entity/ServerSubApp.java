/*
 * Maps one row of lc_server_sub_app to a Lombok @Data bean whose generated getters, setters,
 * equals and hashCode cover every field, including the transient ones.
 */
package com.fenrolor.adsp.sdk.project.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 主应用子服务
 */
@Data
@Table(name = "lc_server_sub_app")
public class ServerSubApp {


    @Id
    private String id;

    private String serverSubAppName;

    private String serverSubAppCode;

    private String version;

    private String middleGroundId;

    private String projectId;
    private String projectCode;

    private String projectVersionId;

    // Git服务id
    private Integer gitId;

    // Git仓库地址
    private String gitWebUrl;

    // 仓库目录
    private String repositoryDir;

    // 是否默认
    private Integer isDefault;

    // 备注
    private String remark;
    // 删除标记
    private Integer delFlag;

    // 打包生成的jar包名称
    private String packageJarName;

    private String createUserId;

    private String createUserName;

    private Date createTime;

    private String updateUserId;

    private String updateUserName;

    private Date updateTime;

    @Transient
    private String bootstrapYaml;
    @Transient
    private String serverMiddleGroundName;

    @Transient
    private String projectVersionName;

    private Integer createStatus;

    private String refreshButton;




}
