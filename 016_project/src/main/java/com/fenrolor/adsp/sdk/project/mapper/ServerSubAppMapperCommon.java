/*
 * Declares the ServerSubApp queries shared across dialects: paging by a ServerSubAppVo, counting
 * default apps for a version, and counting apps in a project.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.common.vo.project.ServerSubAppVo;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ServerSubAppMapperCommon extends BaseMapper<ServerSubApp> {
    List<ServerSubApp> page(ServerSubAppVo serverSubAppVo);

    /**
     * 后端应用查询出来与当前版本一致的默认应用
     * @param omId
     * @return
     */
    Integer getAppCount(@Param("versionId") String omId ,@Param("isDefault") Integer isDefault);

    Integer getCountByProject(@Param("projectId") String projectId);
}
