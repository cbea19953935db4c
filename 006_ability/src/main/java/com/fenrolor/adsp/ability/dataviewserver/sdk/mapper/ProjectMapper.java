/*
 * Adds a paged project query with a count over the same ProjectVo, plus a count of projects by
 * project type id.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.mapper;

import com.fenrolor.adsp.ability.sdk.entity.Project;
import com.fenrolor.adsp.common.vo.dataviewserver.ProjectVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * 数据看板项目表 mapper
 */
public interface ProjectMapper extends BaseMapper<Project> {
    List<Project> page(ProjectVo projectVo);

    int countByProjectTypeId(String projectTypeId);

    Integer queryByCount(ProjectVo projectVo);
}
