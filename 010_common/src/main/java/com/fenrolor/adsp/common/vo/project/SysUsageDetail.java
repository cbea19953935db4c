/*
 * Carries one project's identity and usage counts; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.fenrolor.adsp.common.vo.project;

import lombok.Data;

@Data
public class SysUsageDetail {
    private String projectId;
    private String projectName;
    /**
     * The counts are boxed Integer, so a count that was never set stays null rather than zero.
     */
    private Integer appCount;
    private Integer serverCount;
    private Integer pcAdminCount;
    private Integer pcScreenCount;
    private Integer wxMiniProgramCount;
    private Integer androidAppCount;
}
