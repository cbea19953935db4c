/*
 * A Feign client for the adsp-project service under /project/v1. One call reads a project by its
 * id, and the other posts a ServerSubApp and gets back a page of sub-apps.
 */
package com.fenrolor.custom.api.feign.project;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.project.ProjectVo;
import com.fenrolor.adsp.common.vo.project.ServerSubAppVo;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.github.pagehelper.PageInfo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The project service: projects and their backend sub-apps.
 */
@FeignClient(name = "adsp-project", path = "/project/v1")
public interface ProjectClient {

    /**
     * The id goes into the path, giving GET /project/v1/project/{id}.
     */
    @GetMapping("/project/{id}")
    Result<ProjectVo> selectProjectByPrimaryKey(@PathVariable("id") String id);

    /**
     * The ServerSubApp is sent as the JSON body of a POST to /project/v1/serverSubApp/page, and
     * the reply wraps a PageHelper PageInfo.
     */
    @PostMapping("/serverSubApp/page")
    Result<PageInfo<ServerSubAppVo>> pageServerSubApp(@RequestBody ServerSubApp serverSubApp);
}
