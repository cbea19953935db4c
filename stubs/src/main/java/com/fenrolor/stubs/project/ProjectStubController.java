/*
 * Loads the projects and backend sub-apps once, at construction, from the JSON file named by
 * stubs.project.data, and answers every lookup by scanning those lists. The sub-app page returns
 * all matches and their count, with no paging.
 */
package com.fenrolor.stubs.project;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrolor.stubs.StubResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the project service (service adsp-project, path /project/v1): projects and their
 * backend sub-apps, read from a data file (stubs.project.data) and queried as the service would.
 */
@RestController
@RequestMapping("/project/v1")
public class ProjectStubController {

    private final List<Map<String, Object>> projects;

    private final List<Map<String, Object>> serverSubApps;

    public ProjectStubController(@Value("${stubs.project.data}") Resource data) throws IOException {
        try (InputStream in = data.getInputStream()) {
            Map<String, List<Map<String, Object>>> all = new ObjectMapper().readValue(in, new TypeReference<Map<String, List<Map<String, Object>>>>() {
            });
            projects = all.get("projects");
            serverSubApps = all.get("serverSubApps");
        }
    }

    @GetMapping("/project/{id}")
    public Map<String, Object> selectProjectByPrimaryKey(@PathVariable("id") String id) {
        return projects.stream().filter(p -> id.equals(p.get("id"))).findFirst()
                .map(StubResult::success).orElseGet(() -> StubResult.error("项目不存在"));
    }

    /**
     * Sub-apps whose name contains serverSubAppName, of projectId and with serverSubAppCode, where
     * these are given.
     */
    @PostMapping("/serverSubApp/page")
    public Map<String, Object> pageServerSubApp(@RequestBody Map<String, Object> query) {
        List<Map<String, Object>> list = serverSubApps.stream()
                .filter(app -> contains(app.get("serverSubAppName"), query.get("serverSubAppName")))
                .filter(app -> equal(app.get("projectId"), query.get("projectId")))
                .filter(app -> equal(app.get("serverSubAppCode"), query.get("serverSubAppCode")))
                .collect(Collectors.toList());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", list.size());
        page.put("list", list);
        return StubResult.success(page);
    }

    /**
     * The project of the sub-app with this code.
     */
    @GetMapping("/serverSubApp/projectId")
    public Map<String, Object> getProjectByAppCode(@RequestParam("appCode") String appCode) {
        return serverSubApps.stream().filter(app -> appCode.equals(app.get("serverSubAppCode"))).findFirst()
                .map(app -> StubResult.success(app.get("projectId"))).orElseGet(() -> StubResult.error("子应用不存在"));
    }

    private static boolean contains(Object value, Object part) {
        return part == null || (value != null && value.toString().contains(part.toString()));
    }

    private static boolean equal(Object value, Object wanted) {
        return wanted == null || wanted.equals(value);
    }
}
