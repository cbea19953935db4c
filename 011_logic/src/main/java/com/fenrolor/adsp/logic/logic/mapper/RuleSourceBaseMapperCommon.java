/*
 * MyBatis mapper for RuleSourceBase that combines BaseMapper with tk.mybatis SelectByIdsMapper,
 * whose selectByIds takes the ids as one comma-separated string, for example "1,2,3".
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.common.vo.abilityrule.RuleSourceBaseVo;
import com.fenrolor.adsp.logic.logic.entity.RuleSourceBase;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import tk.mybatis.mapper.common.ids.SelectByIdsMapper;

/**
 * 规则资源表数据操作接口
 *
 */
public interface RuleSourceBaseMapperCommon extends BaseMapper<RuleSourceBase>, SelectByIdsMapper<RuleSourceBase> {

    /**
     * Criteria arrive as the RuleSourceBaseVo view object, not the entity.
     */
    List<RuleSourceBase> query(RuleSourceBaseVo ruleSourceBaseVo);

    void updateDelFlag(Long id);

    int updateByRuleName(RuleSourceBase ruleSource);

    List<RuleSourceBase> queryNestedList(RuleSourceBase source);

    void updateObjectId(RuleSourceBase ruleSourceBase);
}
