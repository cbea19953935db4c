package com.fenrolor.adsp.common.vo.project;

/**
 * The usage summary of a project, an app or a server, an element of StatisticalSysUsageVo. Nothing
 * in this program reads or sets its members; they come with the platform's usage statistics, which
 * are not one of these folders.
 */
public class SysUsageVo {
}
