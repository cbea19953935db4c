/*
 * Generic mapper for ProjectKey rows, which the key service addresses by project id and algorithm
 * together.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.sdk.project.entity.ProjectKey;
import com.fenrolor.common.base.BaseMapper;

public interface ProjectKeyMapperCommon extends BaseMapper<ProjectKey> {
}
