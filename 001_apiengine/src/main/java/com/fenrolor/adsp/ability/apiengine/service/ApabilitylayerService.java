/*
 * Service contract that takes a list of API endpoints and returns a String Result, plus a lookup
 * that returns a Long from a group code, group name and file id.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEndpoint;
import com.fenrolor.adsp.common.common.Result;

import java.util.List;

public interface ApabilitylayerService {

    Result<String> apabilitylayer(List<ApiEndpoint> ApiEndpointVoList);

    Long groupIdMsg(String groupCode, String groupaName, String fileId);

}
