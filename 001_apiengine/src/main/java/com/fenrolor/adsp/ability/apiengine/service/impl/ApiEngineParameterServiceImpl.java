/*
 * Passes the filter record to the parameter mapper chosen by the mybatis.dialect property and
 * returns its matching rows unchanged.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineParameterMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.IApiEngineParameterService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ApiEngineParameterServiceImpl implements IApiEngineParameterService {

    /**
     * For a dialect value "mysql" the injected bean is "mysqlApiEngineParameterMapper".
     */
    @Resource(name = "${mybatis.dialect}ApiEngineParameterMapper")
    private ApiEngineParameterMapperCommon apiEngineParameterMapperCommon;

    @Override
    public List<ApiEngineParameter> selectByParam(ApiEngineParameter record) {
        return apiEngineParameterMapperCommon.selectByParam(record);
    }
}
