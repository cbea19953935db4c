/*
 * Carries one task's handling record (handler, deal type, end time, message) plus optional form
 * references; Lombok generates the accessors.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import java.util.Date;

import lombok.Data;

@Data
public class CommentInfo {
    private String taskName;
    private String dealUserName;
    private String dealType;
    private Date endDate;
    private String msg;
    private String formDataId;
    private String formJson;
    private Integer hasForm;
    private String formId;

}
