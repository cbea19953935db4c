/*
 * Organization id and name, one entry of ReProcessOrgVo's orgList.
 */
package com.fenrolor.adsp.common.vo.approval;

import lombok.Data;

/**
 * 机构
 */
@Data
public class OrgVo {
    private String orgId;
    private String orgName;
}
