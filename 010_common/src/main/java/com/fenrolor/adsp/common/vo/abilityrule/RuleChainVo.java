package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * A rule chain of the rule engine.
 */
@Data
public class RuleChainVo {

    private Long id;
}
