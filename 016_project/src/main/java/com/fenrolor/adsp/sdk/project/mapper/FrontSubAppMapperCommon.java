/*
 * Declares the FrontSubApp queries shared by the mysql and postgresql mapper interfaces on top of
 * the generic BaseMapper operations. Services inject it through a bean name that begins with the
 * configured dialect. The @Param names are the placeholder names the mapped SQL statements use.
 */
package com.fenrolor.adsp.sdk.project.mapper;

import com.fenrolor.adsp.common.vo.project.FrontSubAppVo;
import com.fenrolor.adsp.sdk.project.entity.FrontSubApp;
import com.fenrolor.common.base.BaseMapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FrontSubAppMapperCommon extends BaseMapper<FrontSubApp> {
    List<FrontSubApp> page(FrontSubAppVo frontSubAppVo);

    /**
     * 移动应用查询出来与当前版本一致的默认应用
     * @param omId
     * @return
     */
    Integer getFrontAppCount(@Param("versionId") String omId ,@Param("isDefault") Integer isDefault);


    List<FrontSubApp> selectByProjectId(@Param("projectId") String projectId, @Param("appName")  String appName);

    List<HashMap<String,Object>> getAppIdAndName(String projectId);

    Integer getCountByProject(@Param("projectId") String projectId);

    List<FrontSubApp> getTypeCountByProject(@Param("projectId") String projectId);
}
