/*
 * Holds one query condition of a page, linking an input parameter to a DOM element and a
 * dictionary type. Lombok @Data builds accessors, equals, hashCode and toString from all ten
 * fields.
 */
package com.fenrolor.adsp.common.vo.page;

import lombok.Data;

/**
 * 页面查询条件(PageDetailCondition)实体类
 *
 */
@Data
public class PageDetailConditionVo {
    
    /**
     * No field here carries a validation constraint, so even pageMasterId may be null when
     * validated.
     */
    private String id;


    /**
     * 页面ID
     */
    private String pageMasterId;


    /**
     * 封装参数ID
     */
    private String selectApiInputParamId;


    /**
     * 封装参数【key】
     */
    private String selectApiInputParamKeyName;


    /**
     * 封装参数【title】
     */
    private String selectApiInputParamFieldName;


    /**
     * 查询类型
     */
    private String selectApiInputParamFieldType;


    /**
     * 是否显示【0：否 1：是】
     */
    private Integer isShow;


    /**
     * DOM元素
     */
    private String domCode;


    /**
     * 数据字典类型
     */
    private String dicTypeCode;


    /**
     * 显示顺序
     */
    private Integer orderNum;
}
