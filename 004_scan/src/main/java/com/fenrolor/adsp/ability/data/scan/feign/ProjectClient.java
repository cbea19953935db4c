package com.fenrolor.adsp.ability.data.scan.feign;

import com.fenrolor.adsp.common.common.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The project service, as the endpoint scan asks it: the project a backend sub-app belongs to.
 */
@FeignClient(name = "adsp-project", contextId = "scanProjectClient", path = "/project/v1")
public interface ProjectClient {

    /**
     * contextId lets this client share the adsp-project name with other Feign clients in the same
     * context.
     */
    @GetMapping("/serverSubApp/projectId")
    Result<String> getProjectByAppCode(@RequestParam("appCode") String appCode);
}
