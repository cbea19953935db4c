/*
 * Lombok @Data bean pairing an Integer branch with a list of ConditionAttriBute entries.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

/**
 * @describe 判断类型属性
 */
@Data
public class SwitchAttriBute {

    private Integer branch;

    private List<ConditionAttriBute>  branchCodition;

}
