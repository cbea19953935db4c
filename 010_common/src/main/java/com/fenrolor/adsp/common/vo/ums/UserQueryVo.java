/*
 * User query criteria and result: user id, name, org and role.
 */
package com.fenrolor.adsp.common.vo.ums;

import lombok.Data;

/**
 * 用户服务的用户查询条件与结果
 */
@Data
public class UserQueryVo {
    private String userId;
    private String name;
    private String orgId;
    private String roleId;
}
