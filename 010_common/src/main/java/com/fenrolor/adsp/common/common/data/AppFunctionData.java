/*
 * Holds one node of an application function tree as a plain mutable record, with identifiers,
 * display and icon settings, a jump target given as a page or an outside URL, audit fields and
 * four ext slots. Nodes nest through the children list, while parentId is a separate string that
 * this class never checks against that list, and an attached JSONObject carries any further data.
 */
package com.fenrolor.adsp.common.common.data;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so comparing,
 * hashing or printing a node also walks its whole children subtree and the JSONObject. The
 * children list starts empty, so a new node has a usable list unless a setter replaces it with
 * null.
 */
@Data
public class AppFunctionData {

    /** id */
    private String id;

    /** 模板ID */
    private String templateId;

    /** 项目ID */
    private String projectId;

    /** 前端项目ID */
    private String frontSubAppId;

    /** 应用编码 */
    private String applicationCode;

    /** 层级 */
    private Integer level;

    /** 状态 */
    private String status;

    /** 功能类型编码 */
    private String functionTypeCode;

    /** 功能类型名称 */
    private String functionTypeName;

    /** 功能名称 */
    private String functionName;

    /** 功能目录名称 */
    private String functionCatalogName;

    /** 父id */
    private String parentId;

    /** 排序号 */
    private Integer orderNumber;

    /** 图标 */
    private String iconShow;

    /** 图标字体文本 */
    private String iconFontText;

    /** 图标图像未选 */
    private String iconImgNotselected;

    /** 图标图像选中 */
    private String iconImgSelected;

    /** 是否有下一层标志 */
    private Integer dirFlag;

    /** 跳转页面id */
    private String pageId;

    /** 跳转页面名称 */
    private String pageName;

    /** 外部链接url */
    private String outsideUrl;

    /** 备注 */
    private String remark;

    /** 是否为默认节点 */
    private String isDefault;

    /** 删除标志 */
    private String delFlag;

    /** 创建用户id */
    private String createUserId;

    /** 创建用户名 */
    private String createUserName;

    /** 创建时间 */
    private Date createTime;

    /** 更新用户id */
    private String updateUserId;

    /** 更新用户名 */
    private String updateUserName;

    /** 更新时间 */
    private Date updateTime;

    /** ext1 */
    private String ext1;

    /** ext2 */
    private String ext2;

    /** ext3 */
    private String ext3;

    /** ext4 */
    private String ext4;

    /** 从属子菜单 */
    private List<AppFunctionData> children = new ArrayList<>();

    /** json对象 */
    private JSONObject jsonObject;
}
