/*
 * Three import modes with Integer codes 1 to 3, read through the Lombok getter getCode.
 */
package com.fenrolor.adsp.logic.logic.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 导入方式
 */
@Getter
@AllArgsConstructor
public enum ImportTypeEnum {

    /** 覆盖：先清空表 */
    COVER(1),

    /** 新增 */
    ADD(2),

    /** 新增或更新：唯一字段已存在的行更新 */
    ADD_OR_UPDATE(3);

    private final Integer code;
}
