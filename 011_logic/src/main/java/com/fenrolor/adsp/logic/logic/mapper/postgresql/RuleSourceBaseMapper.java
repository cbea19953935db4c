package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.RuleSourceBase;
import com.fenrolor.adsp.logic.logic.mapper.RuleSourceBaseMapperCommon;
import com.fenrolor.common.base.BaseMapper;

import tk.mybatis.mapper.common.ids.SelectByIdsMapper;

/**
 * PostgreSQL variant, bean "postgresqlRuleSourceBaseMapper".
 */
public interface RuleSourceBaseMapper extends RuleSourceBaseMapperCommon, BaseMapper<RuleSourceBase>, SelectByIdsMapper<RuleSourceBase> {
}
