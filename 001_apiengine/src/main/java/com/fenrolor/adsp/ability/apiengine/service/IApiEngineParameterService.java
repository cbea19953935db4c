/*
 * Contract for querying ApiEngineParameter rows. A parameter object serves as the filter, and the
 * matching rows come back as a list.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;

import java.util.List;

public interface IApiEngineParameterService {
    /**
     * 根据参数判断数据参数表数据
     *
     * @param parameter 数据参数表
     * @return 数据参数表数据集合
     */
    List<ApiEngineParameter> selectByParam(ApiEngineParameter parameter);
}
