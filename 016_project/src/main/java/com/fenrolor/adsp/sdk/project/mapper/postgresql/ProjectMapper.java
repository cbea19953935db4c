/*
 * Postgresql-package Project mapper, inheriting every query, annotations included, from
 * ProjectMapperCommon.
 */
package com.fenrolor.adsp.sdk.project.mapper.postgresql;

import com.fenrolor.adsp.sdk.project.entity.Project;
import com.fenrolor.adsp.sdk.project.mapper.ProjectMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProjectMapper extends ProjectMapperCommon, BaseMapper<Project> {
}
