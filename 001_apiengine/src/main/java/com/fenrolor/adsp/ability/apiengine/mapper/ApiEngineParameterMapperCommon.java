/*
 * MyBatis mapper for API parameter records, which are addressed by their own id or by the API they
 * belong to.
 */
package com.fenrolor.adsp.ability.apiengine.mapper;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineParameterVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ApiEngineParameterMapperCommon {
    int deleteByPrimaryKey(@Param("id") Long id);

    int insert(ApiEngineParameter record);

    int insertSelective(ApiEngineParameter record);

    ApiEngineParameter selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(ApiEngineParameter record);

    int updateByPrimaryKey(ApiEngineParameter record);

    List<ApiEngineParameter> selectByParam(ApiEngineParameter query);

    void updateById(@Param("id") Long id);

    /**
     * Returns view objects rather than entities for the parameters of one API.
     */
    List<ApiEngineParameterVo> selectByApiId(@Param("apiId") Long apiId);

    /**
     * Filters the parameters of an API by position and parentId together.
     */
    List<ApiEngineParameter> selectByApiIdAndPositionAndParentId(@Param("apiId") Long apiId, @Param("position")Long position, @Param("parentId") Long parentId);

    List<ApiEngineParameter> selectByParamAll(ApiEngineParameter query);
}
