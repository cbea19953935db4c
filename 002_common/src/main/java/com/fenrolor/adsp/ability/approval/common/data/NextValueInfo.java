/*
 * Holds the type and result strings read for the next node.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import lombok.Data;

/**
 * 从BPMN读出的下一节点信息：类型与结果
 */
@Data
public class NextValueInfo {
    private String type;
    private String result;
}
