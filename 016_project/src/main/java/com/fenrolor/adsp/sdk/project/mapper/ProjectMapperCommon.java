/*
 * Declares the Project queries beyond BaseMapper: paging and filtering by a ProjectVo, id-and-name
 * pairs as maps, and per-user project lists and counts. selectById and selectCountCheck carry the
 * tenant package's InterceptorIgnore annotation with tenantLine "1", which sets them apart from
 * the other queries. ProjectSdkService exposes both selectById and the inherited
 * selectByPrimaryKey, so the two lookups are not interchangeable.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.common.tenant.InterceptorIgnore;
import com.fenrolor.adsp.common.vo.project.ProjectVo;
import com.fenrolor.adsp.sdk.project.entity.Project;
import com.fenrolor.common.base.BaseMapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ProjectMapperCommon extends BaseMapper<Project> {
    List<Project> page(ProjectVo projectVo);

    List<Project> selectByParam(ProjectVo projectVo);

    /**
     * ProjectSdkService.selectById reaches this annotated query, while its selectByPrimaryKey goes
     * to the inherited one.
     */
    @InterceptorIgnore(tenantLine = "1")
    Project selectById(@Param("id") String id);

    @InterceptorIgnore(tenantLine = "1")
    int selectCountCheck(Project project);

    List<HashMap<String,Object>> getProjectIdAndName(ProjectVo vo);

    List<Project> selectMyProjects(@Param("userId") String userId, @Param("projectIds") List<String> projectIds, @Param("projectName") String projectName, @Param("createStatus") String createStatus);

    Integer getProjectCountByUserId(@Param("userId") String userId);

    List<Project> selectMyCreateProjects(@Param("userId") String userId);

}
