/*
 * Declares paged querying of rule source bases using a filter value, and lookup of one by id.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.common.vo.abilityrule.RuleSourceBaseVo;
import com.github.pagehelper.PageInfo;

public interface RuleSourceBaseSdkService {
    PageInfo<RuleSourceBaseVo> queryPage(RuleSourceBaseVo ruleSourceBaseVo);

    RuleSourceBaseVo info(Long id);
}
