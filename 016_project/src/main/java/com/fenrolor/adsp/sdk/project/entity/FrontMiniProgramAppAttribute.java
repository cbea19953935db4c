/*
 * Persistence entity for one row of the annotated mini-program attribute table, keyed by a string
 * id. Lombok @Data generates accessors, equals, hashCode and toString, and each field maps to the
 * column named in its @Column annotation.
 */
package com.fenrolor.adsp.sdk.project.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 小程序应用独有属性表
 */
@Data
@Table(name = "lc_front_miniprogram_app_attribute")
public class FrontMiniProgramAppAttribute {

    /**
     * Primary key; no generation strategy is declared on it.
     */
    @Id
    private String id;

    @Column(name = "app_logo")
    private String appLogo;

    @Column(name = "app_slogan")
    private String appSlogan;

    /**
     * The flag and type fields are boxed Integers, so a null column reads back as null, not 0.
     */
    @Column(name = "login_flag")
    private Integer loginFlag;

    @Column(name = "enter_login_flag")
    private Integer enterLoginFlag;

    @Column(name = "login_page_bg_type")
    private Integer loginPageBgType;

    @Column(name = "login_page_bg_url")
    private String loginPageBgUrl;

    @Column(name = "start_page")
    private String startPage;

    @Column(name = "del_flag")
    private Integer delFlag;

    /**
     * Both timestamps are java.util.Date; nothing in this class fills them in.
     */
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_time")
    private Date updateTime;

    /**
     * 小程序的appId
     */
    @Column(name = "app_id")
    private String appId;

    /**
     * 部署到小程序的流水线上一次构建的镜像地址
     */
    @Column(name = "deploy_img")
    private String deployImg;

    /**
     * 小程序证书文件存储路径
     */
    @Column(name = "private_key_file_path")
    private String privateKeyFilePath;

}
