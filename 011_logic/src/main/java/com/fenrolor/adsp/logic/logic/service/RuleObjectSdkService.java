/*
 * Declares fetching one rule object by numeric id, and listing rule objects that match a given
 * value.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.abilityrule.RuleObjectVo;

import java.util.List;

public interface RuleObjectSdkService {
    Result<RuleObjectVo> info(Long id);

    Result<List<RuleObjectVo>> list(RuleObjectVo id);

}
