/*
 * Drives the /apiGroup routes through MockMvc against the full application, checking JSON answers
 * and, through JdbcTemplate, the rows written. Project, request wrapper, API creation and issuing
 * come from ApiManagementControllerTest, and each test starts from a cleaned project.
 */
package com.fenrolor.adsp.ability.apiengine;

import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.PROJECT;
import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.addApi;
import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.issue;
import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.user;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * API groups (/apiGroup) of one project.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApiGroupControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void clean() {
        // Runs before each test, so codes such as orders can be saved again without tripping the
        // duplicate checks.
        ApiManagementControllerTest.cleanProject(jdbcTemplate, PROJECT);
    }

    /**
     * Returns the raw UTF-8 body so callers can read $.data on success or match a Chinese error
     * message on refusal.
     */
    private String save(String code, String name) throws Exception {
        return mockMvc.perform(user(post("/apiGroup/save")).content("{\"groupCode\":\"" + code + "\",\"groupName\":\"" + name + "\"}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void groupsAreSavedListedUpdatedAndDeletedWithTheirApis() throws Exception {
        // The first save gives the new group id in $.data; reusing its code, then its name, must
        // each be refused.
        String group = JsonPath.read(save("orders", "Orders"), "$.data");
        assertThat(save("orders", "Other")).contains("API分组新增：分组标识重复！");
        assertThat(save("other", "Orders")).contains("API分组新增：分组名称重复！");
        String api = addApi(mockMvc, "{\"apiName\":\"Grouped\",\"frontSubAppCode\":\"order-app\",\"operationType\":2,\"requestMethod\":\"POST\",\"groupId\":\"" + group + "\"}");

        // The state parameter picks the shape: 4 lists groups, 2 gives nothing here, 3 gives a
        // tree with the group name under apiName and its APIs as children.
        mockMvc.perform(user(get("/apiGroup/list")).param("state", "4")).andExpect(jsonPath("$.data[0].groupCode").value("orders"));
        mockMvc.perform(user(get("/apiGroup/list")).param("state", "2")).andExpect(jsonPath("$.data.length()").value(0));
        mockMvc.perform(user(get("/apiGroup/list")).param("state", "3"))
                .andExpect(jsonPath("$.data[0].apiName").value("Orders"))
                .andExpect(jsonPath("$.data[0].children[0].id").value(api));

        // Only the name changes; selectByParam then shows it with u1 recorded as the updater.
        mockMvc.perform(user(put("/apiGroup/update")).content("{\"id\":\"" + group + "\",\"groupCode\":\"orders\",\"groupName\":\"Orders 2\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(get("/apiGroup/selectByParam")).param("ids", group))
                .andExpect(jsonPath("$.data[0].groupName").value("Orders 2"))
                .andExpect(jsonPath("$.data[0].updateId").value("u1"));

        // While the API is issued the group cannot be deleted; after /uri/downline the delete
        // succeeds and returns the group id.
        issue(mockMvc, api, "/grouped/api").andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(delete("/apiGroup/del")).content("{\"id\":\"" + group + "\"}"))
                .andExpect(jsonPath("$.retInfo").value("分组中存在已发布的接口，不可删除!"));
        mockMvc.perform(user(delete("/uri/downline")).content("{\"id\":\"" + api + "\"}"));
        mockMvc.perform(user(delete("/apiGroup/del")).content("{\"id\":\"" + group + "\"}"))
                .andExpect(jsonPath("$.data").value(group));
        // Neither the group nor its API is listed afterwards, so the delete takes the group's APIs
        // with it.
        mockMvc.perform(user(get("/apiGroup/list")).param("state", "4")).andExpect(jsonPath("$.data.length()").value(0));
        mockMvc.perform(user(get("/uri/list")).param("apiName", "Grouped")).andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void groupHoldingSelfCodedApiIsNotDeleted() throws Exception {
        String group = JsonPath.read(save("self", "Self"), "$.data");
        // One api_type 1 row in the group is enough to refuse the delete; its id is the group id
        // plus one, e.g. 100 gives 101.
        jdbcTemplate.update("INSERT INTO api_engine_apis (id, api_name, project_id, api_type, status, del_flag, group_id) VALUES (?, 'Scanned', ?, 1, 1, 0, ?)",
                Long.parseLong(group) + 1, PROJECT, group);
        mockMvc.perform(user(delete("/apiGroup/del")).content("{\"id\":\"" + group + "\"}"))
                .andExpect(jsonPath("$.retInfo").value("分组中存在自编码接口，不可删除!"));
    }

    @Test
    void initializationPutsUngroupedApisInADefaultGroup() throws Exception {
        // Added without a groupId, the API must end up in the project's DefaultGrouping group
        // created by initialization.
        String api = addApi(mockMvc, "{\"apiName\":\"Loose\",\"frontSubAppCode\":\"order-app\",\"operationType\":2,\"requestMethod\":\"POST\"}");
        mockMvc.perform(user(post("/apiGroup/initialization"))).andExpect(jsonPath("$.retCode").value("00000"));
        String group = jdbcTemplate.queryForObject("SELECT id FROM api_group_id WHERE project_id = ? AND group_code = 'DefaultGrouping'", String.class, PROJECT);
        assertThat(jdbcTemplate.queryForObject("SELECT group_id FROM api_engine_apis WHERE id = ?", String.class, api)).isEqualTo(group);
    }
}
