/*
 * Holds one point-table entry: field name, address, bit field, data type, read/write code (3 or
 * 16) and notes.
 */
package com.fenrolor.adsp.logic.logic.entity;

import com.serotonin.modbus4j.locator.BaseLocator;

import lombok.Data;

@Data
public class RuleExcelSource {
    //dataName 字段名称
    private String filedName;
    //点表地址
    private String dataAddress;
    //数据位域
    private String dataPosition;
    //点表类型--数据类型(使用数据字典编码)
    private String dataType;
    //读3，写16
    private String rw;
    //点位名称
    private String description;
    //备注
    private String remark;
    /**
     * Modbus4j locator object carried with the entry.
     */
    private BaseLocator baseLocator;
}
