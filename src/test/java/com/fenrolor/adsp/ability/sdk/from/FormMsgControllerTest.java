/*
 * Drives the form endpoints through MockMvc as one user of a dedicated project, sent as projectId,
 * userId and name headers. Each test starts by deleting that project's rows from the form table,
 * so counts and uniqueness checks see only what the test adds. The tests cover a form's life from
 * add to delete, the uniqueness of name and code within the project, and how updating a template
 * with status 3 creates a new form instead of changing it.
 */
package com.fenrolor.adsp.ability.sdk.from;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class FormMsgControllerTest {

    /**
     * Every row the tests create carries this project id, which clean relies on to remove them.
     */
    private static final String PROJECT = "form-test-project";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void clean() {
        jdbcTemplate.update("DELETE FROM form WHERE project_id = ?", PROJECT);
    }

    /**
     * Adds the identity headers and the JSON content type to any request builder.
     */
    private MockHttpServletRequestBuilder user(MockHttpServletRequestBuilder request) {
        return request.header("projectId", PROJECT).header("userId", "u1").header("name", "Tom")
                .contentType(MediaType.APPLICATION_JSON);
    }

    /**
     * Posts a new form, requires retCode 00000 and returns the generated id read from data.id.
     */
    private String add(String body) throws Exception {
        String json = mockMvc.perform(user(post("/form/add")).content(body))
                .andExpect(jsonPath("$.retCode").value("00000")).andReturn().getResponse().getContentAsString();
        return JsonPath.read(json, "$.data.id");
    }

    @Test
    void formLifecycle() throws Exception {
        String id = add("{\"fromName\":\"leave\",\"fromCode\":\"L1\",\"formType\":1,\"status\":1}");

        // fromData is a JSON string inside the JSON body, so its quotes are escaped twice;
        // getFormDataById returns it parsed, letting rows be read as the number 2.
        mockMvc.perform(user(put("/form/updateFormData")).content("{\"id\":\"" + id + "\",\"fromData\":\"{\\\"rows\\\":2}\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(get("/form/getFormDataById")).param("id", id))
                .andExpect(jsonPath("$.data.rows").value(2));
        mockMvc.perform(user(put("/form/updateFormStatus")).content("{\"id\":\"" + id + "\",\"status\":2}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // lea matches leave, so the page search matches part of a name; only one form exists at
        // this point.
        mockMvc.perform(user(get("/form/page")).param("fromName", "lea"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].status").value(2));

        // Copying with a new name and code adds a second form, so selectByParam with no parameters
        // then returns both.
        mockMvc.perform(user(post("/form/copy")).content("{\"id\":\"" + id + "\",\"fromName\":\"leave2\",\"fromCode\":\"L2\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(get("/form/selectByParam")))
                .andExpect(jsonPath("$.data.length()").value(2));

        mockMvc.perform(user(delete("/form/deleteById")).param("id", id))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // After deletion, looking up the id fails with 00002.
        mockMvc.perform(user(post("/form/getFormById")).param("id", id))
                .andExpect(jsonPath("$.retCode").value("00002"));
    }

    @Test
    void nameAndCodeMustBeUniqueInProject() throws Exception {
        add("{\"fromName\":\"leave\",\"fromCode\":\"L1\",\"formType\":1,\"status\":1}");
        // A reused name with a new code is refused with the first message; a new name with the
        // used code L1 gets the second.
        mockMvc.perform(user(post("/form/add")).content("{\"fromName\":\"leave\",\"fromCode\":\"L9\",\"formType\":1,\"status\":1}"))
                .andExpect(jsonPath("$.retInfo").value("表单名称已存在"));
        mockMvc.perform(user(post("/form/add")).content("{\"fromName\":\"other\",\"fromCode\":\"L1\",\"formType\":1,\"status\":1}"))
                .andExpect(jsonPath("$.retInfo").value("表单编号已存在"));
    }

    @Test
    void templateOpenedAsFormMakesNewFormAndNullStatusIsNoTemplate() throws Exception {
        // Status 3 marks this form as a template.
        String template = add("{\"fromName\":\"tpl\",\"fromCode\":\"T1\",\"formType\":1,\"status\":3}");
        // Updating the template with a new name, code and status 1 leaves its own status at 3 and
        // creates one form coded F1 with status 1, as the queries below check.
        mockMvc.perform(user(put("/form/update")).content("{\"id\":\"" + template + "\",\"fromName\":\"from tpl\",\"fromCode\":\"F1\",\"status\":1}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM form WHERE id = ?", Integer.class, template)).isEqualTo(3);
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM form WHERE project_id = ? AND from_code = 'F1' AND status = 1",
                Integer.class, PROJECT)).isEqualTo(1);

        // A form without status must still be accepted, since add asserts success; a null status
        // is not taken as a template.
        add("{\"fromName\":\"no status\",\"fromCode\":\"N1\",\"formType\":1}");
    }
}
