/*
 * Holds the parameters for one sync request as plain strings; Lombok @Data generates getters,
 * setters, equals, hashCode and toString, with no logic of its own.
 */
package com.fenrolor.adsp.common.vo.project;

import lombok.Data;

/**
 * 功能：数据同步参数（源/目标数据源及目标环境）
 */
@Data
public class SynVo {
    private String projectId;
    private String fromDatasourceId;
    private String toDatasourceId;
    private String fromUmsDatasourceId;
    private String toUmsDatasourceId;
    private String toEnv;
    private String projectCode;
    private String appId;
}
