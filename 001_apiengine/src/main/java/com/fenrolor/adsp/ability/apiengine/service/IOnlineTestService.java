/*
 * Contract for running an online-test request described by the info view, with the response
 * returned as an untyped Object.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.common.vo.apiserver.ApiOnlineTestInfoVo;

public interface IOnlineTestService {
    Object innerRequest(ApiOnlineTestInfoVo apiOnlineTestInfoVo);
}
