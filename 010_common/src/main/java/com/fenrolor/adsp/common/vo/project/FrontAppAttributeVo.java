/*
 * Carries one front-end client app's configuration as a plain data holder: logo, deployment image,
 * login and disable flags, WeChat and other app ids, a key file path and an offline key, error and
 * public page ids, login-page title, logo and colours, and user and privacy agreement texts.
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString, so the class has
 * no logic of its own.
 */
package com.fenrolor.adsp.common.vo.project;

import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 前台用戶端配置信息表
 * </p>
 */
@Data
public class FrontAppAttributeVo {

	
    /**
     * Identifier of this configuration record; like every other field here, it is part of the
     * Lombok-generated equals and hashCode.
     */
    private String id;

    /**
     * 应用logo
     */
    private String appLogo;

    /**
     * 登陆标志
     */
    private Integer loginFlag;

    /**
     * 删除标志
     */
    private Integer delFlag;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改时间
     */
    private Date updateTime;
    
    /**
     * 微信应用id
     */
    private String wxAppId;
    /**
     * 安钉应用id
     */
    private String adAppId;
    /**
     * 部署图片
     */
    private String deployImg;
    /**
     * 微信私钥文件路径
     */
    private String wxPrivateKeyFilePath;
    
   /**
    * 安钉离线密钥
    */
    private String adOfflineKey;
    
    /**
     * 应用装载标志 
     */
    private Integer appLoadFlag;
    
    /**
     * 应用错误页面ID 
     */
    private String appErrorPageId;
    
    /**
     * 应用公共页面ID
     */
    private String appPublicPageIds;
    
    /**
     * 应用禁用标志
     */
    private Integer appDisableFlag;
    
    /**
     * 小程序Code登录开启标志
     */
    private Integer wxCodeLogin;
    
    /**
     * 小程序手机号授权登录开启标志
     */
    private Integer wxPhoneAuthLogin;
    
    /**
     * H5应用登陆——验证码登录开启标志 
     */
    private Integer h5AppCodeLogin;
    
    
    /**
     * H5应用登陆——密码登录开启标志 
     */
    private Integer h5AppPasswordLogin;
    
    
    /**
     * 登录页面标题
     */
    private String loginPageTitle;
    
    /**
     * 登录页面标题logo
     */
    private String loginPageLogoUrl;
    
    
    /**
     * 登录页面背景色
     */
    private String loginPageBgColor;
    
    /**
     * 登录页面按钮色
     */
    private String loginPageButtonColor;
    
    
    /**
     * 是否需要登录隐私协议
     */
    private Integer loginNeedAgreement;
    
    
    /**
     * 用户协议
     */
    private String userAgreement;
    
    /**
     * 隐私政策协议
     */
    private String PrivacyPolicyAgreement;

    
}
