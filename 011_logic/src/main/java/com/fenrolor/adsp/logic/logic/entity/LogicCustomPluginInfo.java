package com.fenrolor.adsp.logic.logic.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

// 自定义组件  数据结构信息
@Table(name = "lc_logic_custom_plugin_info")
@Data
public class LogicCustomPluginInfo {

    // ID
    @Id
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    //插件名称
    private String pluginName;

    //插件编码
    private String pluginCode;

    //插件地址
    private String pluginUrl;

    //组件类型
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long classId;

    //图标地址
    private String pluginImg;

    //插件描述
    private String pluginDesc;

    //0：未删除,  1：已删除
    private Byte delFlag;

    //插件包名-编码
    private String pluginJarName;

    //处理类路径
    private String processClassPath;

    //项目 ID
    private String projectId;

    //租户 ID
    private String tenantId;

    //文件自检：0 未通过,  1 通过
    private Byte pluginState;

    //文件校验未通过原因
    private String failReason;

    //创建时间
    private Date createTime;

    //创建用户 ID
    private String createUserId;

    //创建用户名称
    private String createUserName;

    //更新时间
    private Date updateTime;

    //更新用户 ID
    private String updateUserId;

    //更新用户名称
    private String updateUserName;
}
