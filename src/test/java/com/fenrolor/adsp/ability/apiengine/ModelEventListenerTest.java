/*
 * Tests the API engine's handling of model events on the message broker by sending them through
 * GreenChanel and reading the published logic APIs of model m1 with SQL. The synchronous /test
 * endpoints clear or update the model's APIs directly between events. publishUntil resends an
 * event and polls until the count of published logic APIs stays stable.
 */
package com.fenrolor.adsp.ability.apiengine;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Model events on the real broker: the logic APIs of a data model (the data-model, project and
 * rule-engine stand-ins in stubs/).
 */
@SpringBootTest
@AutoConfigureMockMvc
class ModelEventListenerTest {

    /**
     * Both the event payload and the /test request body; it fixes the project, data source and
     * model m1 that publishedApis filters on.
     */
    private static final String MODEL = "{\"projectId\":\"demo-project\",\"dataSourceId\":\"ds1\",\"modelId\":\"m1\"}";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private GreenChanel greenChanel;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private List<Long> publishedApis() {
        // A published logic API is live, status 4, operation_type 7, has a rule, and has a live
        // gateway config row; without that row it is not counted.
        return jdbcTemplate.queryForList("SELECT a.id FROM api_engine_apis a JOIN api_engine_gateway_config g ON g.api_id = a.id AND g.del_flag = 0 "
                + "WHERE a.model_id = 'm1' AND a.project_id = 'demo-project' AND a.del_flag = 0 AND a.status = 4 AND a.operation_type = 7 AND a.rule_id IS NOT NULL", Long.class);
    }

    /**
     * Publishes the event, again every 5 s while the consumer may still be joining its group, until the model has this
     * many published logic APIs and they have stayed the same for 2 s (copies of the event sent meanwhile handled).
     */
    private void publishUntil(String code, int apis) throws InterruptedException {
        List<Long> last = null;
        // At most 120 polls of 500 ms, about 60 s, ending early after 4 equal polls in a row (2
        // s).
        for (int i = 0, still = 0; i < 120 && still < 4; i++) {
            // Resent only every 10th poll (every 5 s) and only while the count differs.
            if (i % 10 == 0 && publishedApis().size() != apis) {
                greenChanel.sendEventData(code, JSONObject.parseObject(MODEL), "ModelEventListenerTest");
            }
            Thread.sleep(500);
            List<Long> now = publishedApis();
            // A changed list resets the streak, for example when a duplicate event replaces the
            // APIs with new ids.
            still = now.size() == apis && now.equals(last) ? still + 1 : 0;
            last = now;
        }
        assertThat(publishedApis()).hasSize(apis);
    }

    @Test
    void modelEventsCreateRecreateAndTakeDownTheModelsLogicApis() throws Exception {
        mockMvc.perform(post("/test/deleteModelChainAPi").contentType(MediaType.APPLICATION_JSON).content(MODEL));
        assertThat(publishedApis()).isEmpty();

        publishUntil("md_create", 5);
        List<Long> created = publishedApis();
        assertThat(jdbcTemplate.queryForList("SELECT api_name FROM api_engine_apis WHERE model_id = 'm1' AND del_flag = 0", String.class))
                .contains("SalesOrder新增API", "SalesOrder详情API");

        mockMvc.perform(post("/test/updateModelChainAPi").contentType(MediaType.APPLICATION_JSON).content(MODEL));
        // The update replaces all five APIs with new ones rather than keeping their ids.
        assertThat(publishedApis()).hasSize(5).doesNotContainAnyElementsOf(created);

        publishUntil("md_delete", 0);
    }

    @Test
    void aLogicApiWhoseAddressIsTakenIsPublishedUnderTheNumberedModelName() throws Exception {
        ApiManagementControllerTest.cleanProject(jdbcTemplate, ApiManagementControllerTest.PROJECT);
        String taken = ApiManagementControllerTest.addApi(mockMvc, "{\"apiName\":\"Taken\",\"frontSubAppCode\":\"order-app\",\"operationType\":2,\"requestMethod\":\"POST\"}");
        // The address taken here is the one the model's POST API would get, so that API is
        // published as /SalesOrder1/demo/rf/system instead.
        ApiManagementControllerTest.issue(mockMvc, taken, "/SalesOrder/demo/rf/system").andExpect(jsonPath("$.retCode").value("00000"));

        mockMvc.perform(post("/test/updateModelChainAPi").contentType(MediaType.APPLICATION_JSON).content(MODEL));
        assertThat(publishedApis()).hasSize(5);
        assertThat(jdbcTemplate.queryForList("SELECT g.route_predicates FROM api_engine_apis a JOIN api_engine_gateway_config g ON g.api_id = a.id AND g.del_flag = 0 "
                + "WHERE a.model_id = 'm1' AND a.del_flag = 0 AND a.request_method = 'POST'", String.class)).containsExactly("Path=/SalesOrder1/demo/rf/system");
        // Cleans up again so the API created here does not stay in the shared project.
        ApiManagementControllerTest.cleanProject(jdbcTemplate, ApiManagementControllerTest.PROJECT);
    }
}
