/*
 * Exposes three POST endpoints under /test/, each taking a ModelData JSON body and answering with
 * a Result. Delete and update pass the body to the injected chain management service and return an
 * empty success, while create never calls the service.
 */
package com.fenrolor.adsp.ability.apiengine.controller;

import com.fenrolor.adsp.ability.apiengine.listener.ModelData;
import com.fenrolor.adsp.ability.apiengine.service.IApiChainManagementService;
import com.fenrolor.adsp.common.common.Result;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/test/")
public class TestController {

    @Autowired
    private IApiChainManagementService apiChainManagementService;

    @PostMapping("/createModelChainAPi")
    public Result createModelChainAPi(@RequestBody ModelData modelData) {
        // Echoes the posted body back as the success payload, so nothing is stored or forwarded.
        return Result.success(modelData);
    }

    @PostMapping("/deleteModelChainAPi")
    public Result deleteModelChainAPi(@RequestBody ModelData modelData) {
        // An exception thrown by the service propagates before any success Result is built.
        apiChainManagementService.deleteModelChainAPi(modelData);
        return Result.success();
    }

    @PostMapping("/updateModelChainAPi")
    public Result updateModelChainAPi(@RequestBody ModelData modelData) {
        apiChainManagementService.updateModelChainAPi(modelData);
        return Result.success();
    }

}
