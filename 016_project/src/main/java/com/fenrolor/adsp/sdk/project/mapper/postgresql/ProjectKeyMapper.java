/*
 * Postgresql-package binding for ProjectKey rows; it adds no methods to the common interface.
 */
package com.fenrolor.adsp.sdk.project.mapper.postgresql;

import com.fenrolor.adsp.sdk.project.entity.ProjectKey;
import com.fenrolor.adsp.sdk.project.mapper.ProjectKeyMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProjectKeyMapper extends ProjectKeyMapperCommon, BaseMapper<ProjectKey> {
}
