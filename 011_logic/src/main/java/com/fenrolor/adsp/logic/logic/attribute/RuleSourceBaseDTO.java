/*
 * Resource a SQL plugin input refers to; the all-args constructor takes type, scope, package,
 * name, path in that order.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * SQL插件入参引用的资源：类型、范围、包、名称与地址
 */
@Data
@AllArgsConstructor
public class RuleSourceBaseDTO {

    private Byte sourceType;

    private String scopeType;

    private String packageId;

    private String sourceName;

    private String sourcePath;
}
