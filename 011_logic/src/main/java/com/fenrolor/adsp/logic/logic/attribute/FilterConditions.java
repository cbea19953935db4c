package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

/**
 * A named group of conditions joined by logicSymbol; the list may be null.
 */
@Data
public class FilterConditions {

    //逻辑符号 or也  and 并且
    private String logicSymbol;
    //名称
    private String name;
    //条件列表
    private List<FilterCondition> conditions;


}
