/*
 * Holds one Excel import row as seven strings; Lombok @Data generates accessors, equals, hashCode
 * and toString.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * @description excel导入类
 */
@Data
public class RuleExcelSourceVo {

    private String filedName;
    private String dataAddress;
    private String dataPosition;
    private String dataType;
    private String rw;
    private String description;
    private String remark;
}
