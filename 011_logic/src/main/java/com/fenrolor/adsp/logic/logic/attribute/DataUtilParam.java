/*
 * Holds conversion parameters, mostly strings with some Boolean flags, and Lombok's @Data
 * generates the accessors; the class only stores values and performs no conversion.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * 数据转换参数
 */
@Data
public class DataUtilParam {
    /**
     * 日期来源
     */
    private String dateSource;

    /**
     * 模板
     */
    private String template;

    /**
     * 时间单位
     */
    private String timeUnit;

    /**
     * 时间戳
     */
    private String timestampSource;

    /**
     * 字符串
     */
    private String str;

    /**
     * 字符串
     */
    private String findStr;

    /**
     * 是否是输入传参
     */
    private Boolean findInputFlag;

    /**
     * 字符串
     */
    private String begin;

    /**
     * 字符串
     */
    private String end;

    /**
     * A Boolean wrapper, so an unset flag is null rather than false.
     */
    private Boolean beginInputFlag;

    /**
     * No default is applied, so readers must handle null.
     */
    private Boolean endInputFlag;


    /**
     * 字符串
     */
    private String splitBy;

    /**
     * 字符串
     */
    private String replaceStr;

    /**
     * Lombok names this Boolean wrapper's getter getReplaceInputFlag, not isReplaceInputFlag.
     */
    private Boolean replaceInputFlag;


    /**
     * 字符串
     */
    private String jointBy;

    /**
     * 字符串
     */
    private String str2;
}
