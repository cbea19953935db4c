/*
 * Wraps a list of RuleObjectVo items for an object-model import.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import java.util.List;

import lombok.Data;

@Data
public class RuleObjectModelImportVo {
    List<RuleObjectVo> ruleObjectVos;

}
