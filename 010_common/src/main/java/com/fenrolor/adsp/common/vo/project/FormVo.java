/*
 * Paged form query and record: fromName, fromCode, type, status, project, fromDesc, fromData and
 * last updater; equals and hashCode also compare PageVO's pageNum and pageSize.
 */
package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Form parameters and query.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FormVo extends PageVO {

    private String id;

    private String fromName;

    private String fromCode;

    private Integer formType;

    private Integer status;

    private String projectId;

    private String fromDesc;

    private String fromData;

    private String updateUserId;

    private String updateUserName;
}
