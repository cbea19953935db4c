package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.RuleSourceBase;
import com.fenrolor.adsp.logic.logic.mapper.RuleSourceBaseMapperCommon;
import com.fenrolor.common.base.BaseMapper;

import tk.mybatis.mapper.common.ids.SelectByIdsMapper;

/**
 * MySQL variant, bean "mysqlRuleSourceBaseMapper".
 */
public interface RuleSourceBaseMapper extends RuleSourceBaseMapperCommon, BaseMapper<RuleSourceBase>, SelectByIdsMapper<RuleSourceBase> {
}
