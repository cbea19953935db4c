/*
 * Resource a start plugin loads, located by project, rule, package, name, scope and type.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * 开始插件加载的资源定义
 */
@Data
public class Source {

    private String projectId;

    private String ruleName;

    private String packageId;

    private String sourceName;

    private String scopeType;

    private Integer sourceType;
}
