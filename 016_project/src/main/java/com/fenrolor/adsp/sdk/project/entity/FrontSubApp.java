package com.fenrolor.adsp.sdk.project.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 子应用配置信息实体
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Table(name = "lc_front_sub_app")
public class FrontSubApp {
    /** ID */
    @Id
    private String id;

    /** 应用类型code */
    private String frontAppTypeCode;

    /** 应用类型名称 */
    private String frontAppTypeName;

    /** 子应用名称 */
    private String frontSubAppName;

    /** 子应用编码 */
    private String frontSubAppCode;

    /** 子应用版本 */
    private String version;

    /** 菜单类型 */
    private String menuType;

    /** 主题 */
    private String theme;

    /** 当前子应用的gitId */
    private Integer gitId;

    /** 当前子应用的gitWeb地址 */
    private String gitWebUrl;

    /** 当前子应用的仓库目录 */
    private String repositoryDir;

    /** 所属项目id */
    private String projectId;

    /** 所属项目code */
    private String projectCode;

    /** 所属项目版本id */
    private String projectVersionId;

    /** 所属应用id */
    private String applicationId;

    /** 所属应用code */
    private String applicationCode;

    /** 客户端id */
    private String clientId;

    /** 客户端密钥 */
    private String clientSecret;

    /** 加密公钥 */
    private String publicKey;

    /** 是否默认0:否 1:是 */
    private Integer isDefault;

    /** 是否删除 0：否 1：是 */
    private Integer delFlag;

    /** 备注 */
    private String remark;

    /** 创建人ID */
    private String createUserId;

    /** 创建人姓名 */
    private String createUserName;

    /** 创建时间 */
    private Date createTime;

    /** 修改人ID */
    private String updateUserId;

    /** 修改人姓名 */
    private String updateUserName;

    /** 修改时间 */
    private Date updateTime;

    /** 创建状态 */
    @Column(name = "create_status")
    private String createStatus;

    /* 子应用标准属性配置 */
    @Transient
    private FrontAppAttribute frontAppAttribute;

    /* 应用个数 */
    @Transient
    private Integer appCount;

    /** 是否刷新 */
    private String refreshButton;

    /** 应用数据id */
    private String appDataId;

    /** 应用Logo */
    @Transient
    private String appLogo;
}
