package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * @Description:规则节点属性
 **/
@Data
public class DoRuleAttriBute {

    //执行的规则链id
    private String chainId;
    //入参来源
    private String inParamResource;
    //出参落盘资源
    private String outParamResource;

}
