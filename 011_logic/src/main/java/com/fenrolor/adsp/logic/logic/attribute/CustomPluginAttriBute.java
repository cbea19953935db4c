package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * 自定义插件属性
 */
@Data
public class CustomPluginAttriBute {
    /**
     * 插件id
     */
    private String pluginId;
    /**
     * 插件编码
     */
    private String pluginCode;
    /**
     * 属性信息
     */
    private  String  attriBute;
    /**
     * 入参
     */
    private String inParam;

    /**
     * 出参
     */
    private String outParam;

}
