package com.fenrolor.adsp.logic.logic.entity.ex;

import com.fenrolor.adsp.logic.logic.entity.RuleLogMapping;

/**
 * 规则日志映射的查询条件
 */
public class RuleLogMappingEx extends RuleLogMapping {
}
