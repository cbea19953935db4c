/*
 * Adds a paged project type query and a count over the same ProjectTypeVo to the shared BaseMapper
 * for ProjectType.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.dataviewserver.sdk.entity.ProjectType;
import com.fenrolor.adsp.common.vo.dataviewserver.ProjectTypeVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板项目类型表 mapper
 */
public interface ProjectTypeMapper extends BaseMapper<ProjectType> {
    List<ProjectType> page(ProjectTypeVo projectTypeVo);

    Integer queryByCount(ProjectTypeVo projectTypeVo);
}
