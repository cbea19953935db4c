package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * The input parameters of a logic API's rule chain.
 */
@Data
public class RuleApiInputParameterVo {

    private Long apiId;

    private Long chainId;

    private Integer ruleFlag;
}
