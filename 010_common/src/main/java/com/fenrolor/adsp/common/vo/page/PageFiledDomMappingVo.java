package com.fenrolor.adsp.common.vo.page;

import lombok.Data;

/**
 * 字段数据类型与DOM映射表
 *
 */
@Data
public class PageFiledDomMappingVo {
    /**
     * 主键ID-UID
     */
    private String id;

    /**
     * 数据类型
     */
    private String filedTypeCode;

    /**
     * DOM代码
     */
    private String domCode;

    /**
     * DOM名称
     */
    private String domName;
}
