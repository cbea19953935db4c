/*
 * Shared string constants: the application name, the parent id that marks top-level parameters,
 * and a system identifier.
 */
package com.fenrolor.adsp.logic.logic.constants;

/**
 * 系统全局静态常量
 */
public class GlobalConstants {

    /**
     * 系统名称
     */
    public static final String APP_NAME                 = "rule-engine";

    public static final String TOP_PARAMETER_PARENT_ID  = "0";

    public static final String SYSTEM                   = "system";


}
