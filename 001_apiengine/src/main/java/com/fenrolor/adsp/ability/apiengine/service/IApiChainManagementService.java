/*
 * Service contract for chain APIs. Create, delete and update each take ModelData and return
 * nothing. Setting an encryption type for an id under an app id returns a String Result.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.ability.apiengine.listener.ModelData;
import com.fenrolor.adsp.common.common.Result;

public interface IApiChainManagementService {

    void createModelChainAPi(ModelData modelData);

    void deleteModelChainAPi(ModelData modelData);

    void updateModelChainAPi(ModelData modelData);

    Result<String> configuraEncryption(String appId, String id, String encryptionType);
}
