package com.fenrolor.adsp.ability.apiengine.entity.vo;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineParameter;

/**
 * A parameter of an API as its clients see it.
 */
public class ApiEngineParameterVo extends ApiEngineParameter {
}
