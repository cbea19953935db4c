/*
 * MyBatis mapper for gateway configuration records. A record is keyed by a Long id and can also be
 * found by the id of the API it belongs to.
 */
package com.fenrolor.adsp.ability.apiengine.mapper;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ApiEngineGatewayConfigMapperCommon {
    int deleteByPrimaryKey(@Param("id") Long id);

    int insert(ApiEngineGatewayConfig record);

    int insertSelective(ApiEngineGatewayConfig record);

    ApiEngineGatewayConfig selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(ApiEngineGatewayConfig record);

    int updateByPrimaryKey(ApiEngineGatewayConfig record);

    List<ApiEngineGatewayConfig> selectByParam(ApiEngineGatewayConfig query);

    /**
     * This takes the routes of an API offline by the API's id and returns the affected row count.
     */
    int downLineRoute(Long id);

    /**
     * Returns one configuration for an API, filtered by enableFlag. MyBatis raises an error if
     * more than one row matches.
     */
    ApiEngineGatewayConfig selectByApiId(@Param("apiId") Long apiId, @Param("enableFlag") Byte enableFlag);

    List<ApiEngineGatewayConfig> selectByParamAll(ApiEngineGatewayConfig query);
}
