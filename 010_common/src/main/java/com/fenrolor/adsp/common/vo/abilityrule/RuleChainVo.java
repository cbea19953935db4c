package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * 规则链
 */
@Data
public class RuleChainVo {
    /**
     * 规则链ID
     */
    private Long id;
}
