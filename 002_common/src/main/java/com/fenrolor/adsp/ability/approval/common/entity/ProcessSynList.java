/*
 * Maps a row of lc_process_syn_list: a process version waiting to be deployed, with its content, a
 * status, an error count and error message, and timestamps.
 */
package com.fenrolor.adsp.ability.approval.common.entity;

import java.util.Date;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 待同步部署的流程（lc_process_syn_list）
 */
@Data
@Table(name = "lc_process_syn_list")
public class ProcessSynList {
    @Id
    private String id;
    private String processManagerId;
    private String processMetaId;
    private String processName;
    private String processContent;
    private Integer status;
    private Integer errorTimes;
    private String errorMsg;
    private Date createTime;
    private Date updateTime;
}
