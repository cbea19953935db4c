/*
 * Holds one column setting of a page's detail list, tied to a page and to an output field of a
 * query API. Lombok @Data generates the getters, setters, equals, hashCode and toString. Bean
 * validation rejects a null, empty or whitespace-only pageMasterId.
 */
package com.fenrolor.adsp.common.vo.page;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * (PageDetailColumn)实体类
 *
 */
@Data
public class PageDetailColumnVo {
    
    /**
     * The id field carries no constraint, so validation accepts it null or blank.
     */
    private String id;


    /**
     * 页面ID
     */
    @NotBlank(message = "页面ID不能为空")
    private String pageMasterId;


    /**
     * 字段ID
     */
    private String selectApiOutputParamId;


    /**
     * 字段名称【key】
     */
    private String selectApiOutputParamKeyName;


    /**
     * 字段名称【title】
     */
    private String selectApiOutputParamFieldName;


    /**
     * 字段显示名称
     */
    private String titleText;


    /**
     * 是否显示 0：否  1：是;
     */
    private Integer isShow;


    /**
     * 是否固定列 0：否  1：是;
     */
    private Integer isRegular;


    /**
     * 显示顺序
     */
    private Integer orderNum;
}
