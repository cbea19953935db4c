/*
 * Holds one function-permission record together with the paging settings it inherits from PageVO.
 * The fields place the entry in a tree through parentId, level and dirFlag, tie it to a project,
 * client and sub-application, and carry its icons, linked page or outside address, flags and audit
 * data. Lombok's @Data generates the getters, setters, equals, hashCode and toString. By Lombok's
 * default, equals and hashCode compare only the fields declared here and leave out the inherited
 * paging fields.
 */
package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.common.vo.PageVO;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 功能权限表
 *
 *
 */
@Data
public class AppFunctionVo extends PageVO {

    /**
     * id
     */
    private String id;

    /**
     * Carries several ids next to the single id field, so one object can name a group of records.
     * The field has no initializer, so it stays null until a caller sets it, and any reader must
     * allow for that.
     */
    private List<String> ids;

    /**
     * 项目id
     */
    private String projectId;

    /**
     * 应用类别编码
     */
    private String appTypeCode;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 所属客户端
     */
    private String clientId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 所属子应用id
     */
    private String frontSubAppId;

    /**
     * 所属子应用名称
     */
    private String frontSubAppName;

    /**
     * 所属功能体系编码
     */
    private String applicationCode;

    /**
     * 级次
     */
    private Integer level;

    /**
     * 状态
     */
    private String status;

    /**
     * 功能类型编码
     */
    private String functionTypeCode;

    /**
     * 功能类型名称
     */
    private String functionTypeName;

    /**
     * 功能名称
     */
    private String functionName;

    /**
     * 功能分类名称
     */
    private String functionCatalogName;

    /**
     * 父级id
     */
    private String parentId;

    /**
     * 排序号
     */
    private Integer orderNumber;

    /**
     * 是否在功能界面展示
     */
    private String iconShow;

    /**
     * 图标普通（未选中）
     */
    private String iconFontText;

    /**
     * 外链图标普通（未选中）
     */
    private String iconImgNotselected;

    /**
     * 外链图标高亮（选中）
     */
    private String iconImgSelected;

    /**
     * 为目录标识：0表示目录、1表示功能节点
     */
    private Integer dirFlag;

    /**
     * 菜单对应的页面id
     */
    private String pageId;

    /**
     * 菜单对应的页面名称
     */
    private String pageName;

    /**
     * 外链地址
     */
    private String outsideUrl;

    /**
     * 功能权限备注
     */
    private String remark;

    /**
     * 是否默认发布成员权限,默认值（0:否,1:是）
     */
    private String isDefault;

    /**
     * 是否删除（0正常  1删除）
     */
    private String delFlag;

    /**
     * 创建人id
     */
    private String createUserId;

    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新人id
     */
    private String updateUserId;

    /**
     * 更新人
     */
    private String updateUserName;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 备用字段 1
     */
    private String ext1;

    /**
     * 备用字段 2
     */
    private String ext2;

    /**
     * 备用字段 3
     */
    private String ext3;

    /**
     * 备用字段 4
     */
    private String ext4;
}
