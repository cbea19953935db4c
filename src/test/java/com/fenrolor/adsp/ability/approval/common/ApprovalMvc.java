package com.fenrolor.adsp.ability.approval.common;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Calls the approval routes as a user of project p1 and org o1 would, and sets up a designed and
 * published process from the test BPMN (src/test/resources/approval/leave.bpmn).
 */
class ApprovalMvc {

    private final MockMvc mockMvc;

    /**
     * Seeds org o1 and users u1–u3 in the user service's database. u3 is in org o2, which is not
     * seeded.
     */
    ApprovalMvc(MockMvc mockMvc, DataSource platform, String umsDb) {
        this.mockMvc = mockMvc;
        // the user service's tables, written on the platform database's plain pool (not through the program's SQL path)
        JdbcTemplate jdbcTemplate = new JdbcTemplate(platform);
        for (String rows : new String[]{"ums_org VALUES ('o1', 'R&D')",
                "ums_user VALUES ('u1', 'Ann', 'o1', 'r1'), ('u2', 'Bob', 'o1', 'r1'), ('u3', 'Cid', 'o2', 'r2')"}) {
            try {
                // The rows use positional VALUES, so they follow the column order of these tables.
                // A duplicate key means an earlier run or test already added them.
                jdbcTemplate.update("INSERT INTO " + umsDb + "." + rows);
            } catch (DuplicateKeyException present) {
                // kept from an earlier run
            }
        }
    }

    DocumentContext call(HttpMethod method, String url, String userId, Object body) throws Exception {
        // Every call carries project p1 and org o1, whatever the acting user's own org is.
        MockHttpServletRequestBuilder request = request(method, url).header("projectId", "p1").header("orgId", "o1")
                .header("userName", "tester").contentType(MediaType.APPLICATION_JSON);
        // A null userId sends no userId header.
        if (userId != null) {
            request.header("userId", userId);
        }
        // A Map is sent as a JSON body. Any other non-null body is read as an Object[] of one
        // query parameter name and value, both Strings.
        if (body instanceof Map) {
            request.content(JSON.toJSONString(body));
        } else if (body != null) {
            request.queryParam((String) ((Object[]) body)[0], (String) ((Object[]) body)[1]);
        }
        byte[] response = mockMvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        // Decoded as UTF-8 so the non-ASCII retInfo messages compare correctly.
        return JsonPath.parse(new String(response, StandardCharsets.UTF_8));
    }

    DocumentContext post(String url, String userId, Map<String, ?> body) throws Exception {
        return call(HttpMethod.POST, url, userId, body);
    }

    /** A GET with one query parameter and paging. */
    DocumentContext get(String url, String userId, String param, String value) throws Exception {
        // pageSize 1000 lets list assertions see every row instead of just the first page.
        return call(HttpMethod.GET, url + "?pageNum=1&pageSize=1000", userId, new Object[]{param, value});
    }

    /** Saves a process definition, designs it with the test BPMN under its own key and publishes it. */
    String published(String name) throws Exception {
        String id = post("/processManager/save", "u1", Map.of("processName", name, "processCode", name + "-code",
                "iconType", "icon", "projectId", "p1", "appId", "a1")).read("$.data.id");
        // The random key replaces Process_leave, so each published process deploys under its own
        // definition key rather than as one more version of a shared key.
        String key = "Process_" + UUID.randomUUID().toString().substring(0, 8);
        String bpmn = new String(new ClassPathResource("approval/leave.bpmn").getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replace("Process_leave", key);
        // The BPMN is saved before publishing, because publishing a definition without a design is
        // refused.
        post("/processMeta/saveProcess", "u1", Map.of("processManagerId", id, "processKey", key, "processName", name, "processContent", bpmn));
        post("/processManager/publish", "u1", Map.of("id", id));
        return id;
    }
}
