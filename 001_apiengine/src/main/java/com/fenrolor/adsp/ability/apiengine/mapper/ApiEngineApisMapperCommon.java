/*
 * MyBatis mapper for the API records of the gateway. Each @Param name binds a method argument to
 * the placeholder of that name in the mapped SQL. Methods without @Param take a single entity or
 * query object, whose properties serve as the parameters.
 */
package com.fenrolor.adsp.ability.apiengine.mapper;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * API开放网关接口Mapper接口
 *
 */
public interface ApiEngineApisMapperCommon {
    int deleteByPrimaryKey(@Param("id") Long id);

    int insertSelective(ApiEngineApis record);

    ApiEngineApisVo selectByPrimaryKey(@Param("id") Long id);

    /**
     * 根据api的Uri和方法查询接口信息
     *
     * @param apiUri
     * @return
     */
    List<ApiEngineApis> selectByUriAndMethod(@Param("apiUri") String apiUri, @Param("frontSubAppCode") String frontSubAppCode,
                                             @Param("outApiUri") String outApiUri);

    List<ApiEngineInformation> query(ApiEngineInformation apiEngineInformation);

    List<ApiEngineInformation> selectApis(ApiEngineInformation apiEngineInformation);

    Integer ruleRefCount(ApiEngineInformation apiEngineInformation);

    Integer appRefCount(ApiEngineInformation apiEngineInformation);

    /**
     * Takes a batch of ids and applies one status value to all of them. deleteRequestAlone does
     * the same for a single id.
     */
    void deleteRequest(@Param("ids") List<Long> ids, @Param("status") Byte status);

    void deleteRequestAlone(@Param("id") Long id, @Param("status") Byte status);

    void updateById(ApiEngineInformation apiEngineInformation);

    /**
     * Looks up the APIs bound to a model, narrowed by frontSubAppCode and projectId.
     */
    List<ApiEngineApisVo> selectModelIdRequest(@Param("modelId") String modelId, @Param("frontSubAppCode") String frontSubAppCode, @Param("projectId") String projectId);

    /**
     * 修改api网关配置表,数据源信息
     *
     * @param apiEngineInformation
     */
    void updateByapi(ApiAddDataSourceVo apiEngineInformation);

    List<ApiEngineApis> queryByProjectId(ApiEngineApis apiEngineApis);

    /**
     * Takes the API ids as strings, unlike the Long ids used by the key-based methods.
     */
    List<ApiEngineApis> useCountByApiIds(@Param("apiIds") List<String> apiIds);

    List<ApiEngineApis> queryByProjectIdAll(ApiEngineApis apiEngineApis);

    List<ApiEngineApis> selectProject();

    void updateGroupByProject(ApiEngineApis apiEngineApis);

    List<String> selectProjects();
}
