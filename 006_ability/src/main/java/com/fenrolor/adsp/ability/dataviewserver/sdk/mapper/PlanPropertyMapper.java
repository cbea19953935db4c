/*
 * Lists and deletes plan property rows by a single string id, on top of the shared BaseMapper.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板计划附属属性表 mapper
 */
public interface PlanPropertyMapper extends BaseMapper<PlanProperty> {
    List<PlanProperty> queryByList(String id);

    void deleteByPlanObjectId(String id);
}
