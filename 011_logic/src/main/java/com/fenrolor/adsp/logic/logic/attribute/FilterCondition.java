package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * One comparison of object1 against object2; each Boolean source flag may also be null.
 */
@Data
public class FilterCondition {

    //逻辑符号 or也  and 并且
    private String logicSymbol;
    //对象1
    private String object1;
    //操作符
    private String operator;
    //对象2
    private String object2;
    //对象1来源 true 上一个节点  false 入参节点
    private Boolean inputFlag;
    //对象2来源 true 上一个节点  false 整改节点
    private Boolean inputFlag2;


}
