/*
 * Route configuration contract. It offers a plain list query over ApiEngineGatewayConfig rows,
 * plus add-or-edit and delete operations. Those two take the view object and return Integer
 * Results.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineGatewayConfig;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineGatewayConfigVo;

import java.util.List;

public interface IRouteConfigService {

    /**
     * 获取路由配置表列表
     *
     * @param record 路由配置表
     */
    List<ApiEngineGatewayConfig> selectByParam(ApiEngineGatewayConfig record);

    /**
     * 根据路由信息表新增或编辑路由配置表
     */
    Result<Integer> addServerRoute(ApiEngineGatewayConfigVo record);

    /**
     * 删除路由配置表中的路由表数据
     *
     * @param record 路由配置信息
     */
    Result<Integer> deleteServerRoute(ApiEngineGatewayConfigVo record);
}
