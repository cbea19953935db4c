package com.fenrolor.adsp.ability.sdk.adapter.entity;

/**
 * 返回列头规范
 */
public class Title {
    /**
     * 列英文名称，对应data里返回的字段key
     */
    public String t_key;
    /**
     * 列中文名称，根据前端组件不同确定显示名称字段
     */
    public String t_name;
    /**
     * 列属性信息，根据前端组件不同确定属性信息,例如：日期格式
     */
    public String t_icon;

}
