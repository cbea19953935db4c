/*
 * Receives a thread-clean request as a JSON body on an HTTP POST endpoint and hands it straight to
 * the thread clean service, which forcibly stops the thread. The endpoint returns no body, so the
 * caller only sees the HTTP status.
 */
package com.fenrolor.adsp.ability.data.scan.controller;

import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.fenrolor.adsp.ability.data.scan.service.ApiThreadCleanService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level path combines with the method mapping, so the endpoint is POST /thread/clean.
 */
@RestController
@RequestMapping("/thread")
public class ApiThreadCleanController {
    @Autowired
    ApiThreadCleanService  apiThreadCleanService;

    /**
     * 强制停止线程
     * @param apiCleanThread
     * @throws IOException
     */
    @RequestMapping(value = "/clean", method = RequestMethod.POST)
    public void ThreadClean(@RequestBody ApiCleanThread apiCleanThread) throws IOException {
        // The call goes through the class name, so ThreadClean is a static service method; any
        // IOException it throws propagates out of the handler to Spring's error handling.
        ApiThreadCleanService.ThreadClean(apiCleanThread);
    }
}
