/*
 * Plain mutable holder of identifier strings and a numeric source type, with accessors, equals,
 * hashCode and toString generated by Lombok @Data.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

@Data
public class DataResourcesVo {
    private String projectId;
    private String modelId;
    private Integer sourceType;
    private String paramType;
    private String rwType;
    private String pluginId;
    private String ruleName;
    private String receiveSouceId;
    private String ruleId;
    private String receiveSouceAddr;
}
