package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * 规则参数（资源的子级）
 */
@Data
public class RuleParameterVo {
}
