/*
 * Maps a row of lc_re_process_org, which links a process definition to an organisation by the
 * org's id and name, with the creator and creation time.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程与机构关系（lc_re_process_org）
 */
@Data
@Table(name = "lc_re_process_org")
public class ReProcessOrg {
    @Id
    private String id;
    private String processManagerId;
    private String orgId;
    private String orgName;
    private Date createTime;
    private String createUserId;
    private String createUserName;
}
