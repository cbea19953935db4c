/*
 * Carries the filter and field values of a resource request, on top of whatever it inherits from
 * PageVO. Lombok generates the accessors for every field, and the javax.validation annotations cap
 * string lengths. Those limits are checked only when a validator runs on the object, for example
 * through @Valid. Nothing is checked on assignment.
 */
package com.fenrolor.adsp.common.vo.ums;

import com.fenrolor.common.vo.PageVO;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class ResourceQueryVo extends PageVO {
     /** 资源名称 */
     @Size(max = 20, message = "资源名称最长20字符！")
     private String resourceName;
     /**资源标题编码*/
     private String resourceTitleCode;
     /** 标题 */
     @Size(max = 20, message = "资源标题最长20字符！")
     private String title;
     /** 资源ID */
     @Size(max = 32, message = "资源ID最长32字符！")
     private String resourceId;
     /** 应用系统CODE */
     @Size(max = 32, message = "应用系统CODE最长32字符！")
     private String applicationCode;
     /** 状态 */
     @Size(max = 1, message = "状态最长1字符！")
     private String status;
     /** 父级资源ID */
     @Size(max = 32, message = "父级资源ID最长32字符！")
     private String parentId;
     /** 资源URL */
     @Size(max = 120, message = "资源URL最长120字符！")
     private String resourceUrl;
     /** 资源文件URL */
     @Size(max = 120, message = "资源文件URL最长120字符！")
     private String fileUrl;
     /** 序号 */
     @Size(max = 11, message = "序号最长9字符！")
     @Pattern(regexp = "[1-9]\\d*", message = "序号只能是正整数！")
     private String orderNumber;
     /** 操作人 */
     private String operationUser;
     /** 备注 */
     private String remark;
     /** 多租户 */
     private String tenantId;
     /** 扩展字段1 */
     private String ext1;
     /** 扩展字段2 */
     private String ext2;
     /** 扩展字段3 */
     private String ext3;
     /** 扩展字段4 */
     private String ext4;
     /** 用户ID */
     private String userId;
     /** 角色ID */
     private String roleId;
     /** 资源ID*/
     private List<String> resourceIds;
     /** 是否常用功能*/
     private Character common;
    /**
     * 树形展示类型 0 展示全部资源目录，1 展示应用
     *
     */
    private String showType;
    /**
     *  图标URL
     */
    @Size(max = 120, message = "图标URL最长120字符！")
    private String iconUrl;
    /**
     * 资源内置页面ID，如果存在，说明该资源绑定一个内置系统页面
     */
    private String pageId;
    /**
     * 组织ID
     */
    private String orgId;
    /**
     * 是否是外链,0 否，1 是
     */
    private String isOutLink;

    /**
     *  是否目录 1 是 0否
     */
    private String dirFlag;

    /**
     * 字体图标文本
     */
    private String iconFontText;

    /**
     * 字体图标是否显示 0否 1是
     */
    private String iconShow;

      /**动作列表**/
     private List<Map> lstAction;
     /**所属主题Code**/
     private List<String> aryTopicCode;

     /**功能类型Code**/
     private String functionTypeCode;
     /**功能类型名称**/
     private String functionTypeName;
    /**
     * 关联页面主键
     */
    private String relatedPageId;
     /**关联页面名称**/
     private String relatedPageName;

}
