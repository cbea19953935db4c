/*
 * Adds a paged query over plan objects and a count to the shared BaseMapper, both taking the same
 * PlanObjectVo filter.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.PlanObject;
import com.fenrolor.adsp.common.vo.dataviewserver.PlanObjectVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板计划表 mapper
 */
public interface PlanObjectMapper extends BaseMapper<PlanObject> {
    List<PlanObject> page(PlanObjectVo planObjectVo);

    Integer queryByCount(PlanObjectVo planObjectVo);
}
