/*
 * Adds a paged query for data source rows to the shared BaseMapper, filtered by the fields of a
 * DatasourceVo.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.dataviewserver.sdk.entity.Datasource;
import com.fenrolor.adsp.common.vo.dataviewserver.DatasourceVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板数据源表 mapper
 */
public interface DatasourceMapper extends BaseMapper<Datasource> {
    List<Datasource> page(DatasourceVo datasourceVo);
}
