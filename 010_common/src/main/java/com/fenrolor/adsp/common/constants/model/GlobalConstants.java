/*
 * Holds shared constant values for the model module: delete flags, codes for system or user
 * defined types, association status codes, parent id values, and strings for column types and form
 * controls.
 */
package com.fenrolor.adsp.common.constants.model;

/**
 * @Description: 常量类
 */

public class GlobalConstants {

    /**
     * 应用名
     */
    public static final String APP_NAME = "adsp-model";

    /**
     * Kept as the String "0" rather than a number, so any match against it has to be a string
     * comparison.
     */
    public static final String TOP_PARAMETER_PARENT_ID = "0";
    /**
     * 删除标记0：正常
     */
    public static final Byte DEL_FLAG_0 = 0;
    /**
     * 删除标记1：删除
     */
    public static final Byte DEL_FLAG_1 = 1;
    /**
     * 模型中定义的类型，是系统定义还是用户定义 1：系统，0：用户
     */
    public static final String DEFAULT_TYPE_1 = "1";
    /**
     * 模型中定义的类型，是系统定义还是用户定义 1：系统，0：用户
     */
    public static final String DEFAULT_TYPE_0 = "0";
    /**
     * 模型子属性parent_id时1L
     */
    public static final String VALUE_1 = "1";
    /**
     * 模型默认属性parent_id时2L
     */
    public static final String VALUE_2 = "2";

    /**
     * 模型关联状态 1：可关联 0：不可关联
     */
    public static final Integer STATUS_1 = 1;
    /**
     * 模型关联状态 1：可关联 0：不可关联
     */
    public static final Integer STATUS_0 = 0;


    public static final String DATETIME = "DATETIME";

    public static final String DATE = "DATE";

    public static final String TINYINT = "TINYINT";
    public static final String INT2 = "INT2";

    /**
     * Form control names are in camel case, unlike the upper-case column type names above.
     */
    public static final String FORMSELECT = "formSelect";

    public static final String FORMINPUT = "formInput";

}
