/*
 * Plain data carrier of string identifiers and Integer flags, whose accessors, equals, hashCode
 * and toString come from Lombok.
 */
package com.fenrolor.adsp.common.vo.project;

import lombok.Data;

@Data
public class AppMemberVo {
    private String id;
    private String subAppId;
    private String subAppType;
    private String memberUserName;
    private String memberName;
    private String memberUserId;
    /**
     * These flags are boxed Integer values, so an unset flag is null rather than zero.
     */
    private Integer isCreator;
    private Integer isEditor;
    private String orgId;
    private Integer isDefault;
}
