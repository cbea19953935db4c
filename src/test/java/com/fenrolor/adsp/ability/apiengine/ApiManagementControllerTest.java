/*
 * Drives the API engine's /uri, /apiParameter, /routeConfig and /online-test endpoints through
 * MockMvc with project and user headers, checking the JSON retCode, retInfo and data fields, Redis
 * cache keys and database rows. Each test starts from a project wiped by cleanProject and builds
 * its APIs through add, then calls the endpoints in the order a user would. The static helpers and
 * PROJECT are shared with ModelEventListenerTest, so changes to them affect both classes.
 */
package com.fenrolor.adsp.ability.apiengine;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The API definitions of /uri, their parameters and online test, against the rule-engine and
 * project-service stand-ins (stubs/).
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApiManagementControllerTest {

    /**
     * Sent as the projectId header by user() and used as the project_id that cleanProject deletes.
     */
    static final String PROJECT = "demo-project";

    @Autowired
    private MockMvc mockMvc;

    /**
     * Assigned through the injection method below rather than by field injection.
     */
    private JdbcTemplate jdbcTemplate;

    /** The test's own SQL runs on the platform database's plain pool, not through the program's SQL path. */
    @Autowired
    void platform(@Qualifier("camundaBpmDataSource") DataSource platform) {
        jdbcTemplate = new JdbcTemplate(platform);
    }

    @Autowired
    private StringRedisTemplate redisTemplate;

    @BeforeEach
    void clean() {
        // Every test starts with no APIs, parameters, gateway configs or groups in the project, so
        // rows from an earlier failed run do not change counts such as list totals.
        cleanProject(jdbcTemplate, PROJECT);
    }

    static void cleanProject(JdbcTemplate jdbcTemplate, String project) {
        // Child rows are deleted first because they are found through api_engine_apis; deleting
        // the APIs first would leave the subquery empty and the children in place.
        for (String table : new String[]{"api_engine_gateway_config", "api_engine_parameter"}) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE api_id IN (SELECT id FROM api_engine_apis WHERE project_id = ?)", project);
        }
        jdbcTemplate.update("DELETE FROM api_engine_apis WHERE project_id = ?", project);
        jdbcTemplate.update("DELETE FROM api_group_id WHERE project_id = ?", project);
    }

    static MockHttpServletRequestBuilder user(MockHttpServletRequestBuilder request) {
        // userId u1 is also part of the Redis key under which the online test keeps the request.
        return request.header("projectId", PROJECT).header("userId", "u1").header("name", "Tom")
                .contentType(MediaType.APPLICATION_JSON);
    }

    static String addApi(MockMvc mockMvc, String body) throws Exception {
        // Fails unless retCode is "00000" and returns $.data, which must be a JSON string holding
        // the new API's id.
        String json = mockMvc.perform(user(post("/uri/addChainApi")).content(body))
                .andExpect(jsonPath("$.retCode").value("00000")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(json, "$.data");
    }

    private String add(String name, String app, int operationType, String method) throws Exception {
        // JSON is built by concatenation, so names must not contain quotes; modelId is "m-" plus
        // the name, so "Orders" gives "m-Orders", and with apiUriPrefix and projectCode the URI
        // becomes /customApi/demo/<app>/m-<name>.
        return addApi(mockMvc, "{\"apiName\":\"" + name + "\",\"frontSubAppCode\":\"" + app + "\",\"operationType\":"
                + operationType + ",\"requestMethod\":\"" + method + "\",\"modelId\":\"m-" + name + "\",\"apiUriPrefix\":\"/customApi/\",\"projectCode\":\"demo\"}");
    }

    static ResultActions issue(MockMvc mockMvc, String id, String outApiUri) throws Exception {
        // Asserts nothing itself; each caller checks the outcome it expects.
        return mockMvc.perform(user(post("/uri/issue")).content("{\"id\":\"" + id + "\",\"outApiUri\":\"" + outApiUri + "\"}"));
    }

    private ResultActions queryApis(String id) throws Exception {
        // A GET whose JSON body lists the ids to fetch.
        return mockMvc.perform(user(get("/uri/queryApis")).content("{\"ids\":[\"" + id + "\"]}"));
    }

    @Test
    void logicApiIsAddedOnceUpdatedAndReadThroughItsCache() throws Exception {
        String id = add("Orders", "order-app", 7, "POST");
        // Adding the same name in the same app again is refused with the name-exists message.
        mockMvc.perform(user(post("/uri/addChainApi")).content("{\"apiName\":\"Orders\",\"frontSubAppCode\":\"order-app\",\"operationType\":7}"))
                .andExpect(jsonPath("$.retInfo").value("接口名称已存在！"));

        mockMvc.perform(user(get("/uri/getChainAPI")).param("apiId", id))
                .andExpect(jsonPath("$.data.api.apiUri").value("/customApi/demo/order-app/m-Orders"));
        // Reading the API stores it under adx:data:apis:<id>.
        assertThat(redisTemplate.hasKey("adx:data:apis:" + id)).isTrue();

        mockMvc.perform(user(put("/uri/updateChainApi")).content("{\"id\":\"" + id + "\",\"apiName\":\"Orders2\",\"frontSubAppCode\":\"stock-app\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // The update removes the cached entry, so the next read returns fresh data.
        assertThat(redisTemplate.hasKey("adx:data:apis:" + id)).isFalse();
        // The name and app change, while the model part of the URI keeps the original m-Orders.
        mockMvc.perform(user(get("/uri/getChainAPI")).param("apiId", id))
                .andExpect(jsonPath("$.data.api.apiName").value("Orders2"))
                .andExpect(jsonPath("$.data.api.apiUri").value("/customApi/demo/stock-app/m-Orders"));
    }

    @Test
    void oldModelApiBecomesLogicApiThroughTheRuleEngine() throws Exception {
        String id = add("Legacy", "order-app", 3, "GET");
        // After conversion the API has operationType 7, the value add uses for the first test, and
        // a ruleId.
        mockMvc.perform(user(post("/uri/oldApiAddChain")).content("{\"ids\":[\"" + id + "\"]}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        Object ruleId = JsonPath.read(queryApis(id).andExpect(jsonPath("$.data[0].operationType").value(7))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data[0].ruleId");

        // Exactly this one API refers to the new rule; toString works whether ruleId is a JSON
        // number or string.
        mockMvc.perform(user(get("/uri/ruleRefCount")).param("ruleId", ruleId.toString())).andExpect(jsonPath("$.data").value(1));
        issue(mockMvc, id, "/legacy/detail").andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(get("/uri/getApiInfo")).param("apiId", id))
                .andExpect(jsonPath("$.data.outUrl").value("/legacy/detail"))
                .andExpect(jsonPath("$.data.inBodyParameter").isEmpty());
    }

    @Test
    void publishWritesTheRouteAndOfflineTakesItDown() throws Exception {
        String first = add("Pub", "order-app", 2, "POST");
        String second = add("Pub2", "order-app", 2, "POST");
        // An address ending in "/" is refused.
        issue(mockMvc, first, "/pub/").andExpect(jsonPath("$.retInfo").value("地址最后不能以“/”结尾"));
        // An address without a leading slash is accepted; the route predicate shows it with the
        // slash added.
        issue(mockMvc, first, "pub/x/{id}/{no}").andExpect(jsonPath("$.retCode").value("00000"));
        // An API already issued cannot be issued again.
        issue(mockMvc, first, "/pub/y").andExpect(jsonPath("$.retInfo").value("API引擎发布接口 发布条件不满足！"));
        mockMvc.perform(user(get("/routeConfig/v1/configList")))
                .andExpect(jsonPath("$.data[?(@.apiId == '" + first + "')].routePredicates", hasItem("Path=/pub/x/{id}/{no}")))
                .andExpect(jsonPath("$.data[?(@.apiId == '" + first + "')].routeUri", hasItem("lb://api-portal")));

        // The second API cannot take an address already in use and gets 11001.
        issue(mockMvc, second, "/pub/x/{id}/{no}").andExpect(jsonPath("$.retCode").value("11001"));
        // A published API cannot be deleted until it is taken offline.
        mockMvc.perform(user(delete("/uri/delete")).content("{\"ids\":[\"" + first + "\"]}"))
                .andExpect(jsonPath("$.retInfo").value("API删除：发布状态API无法删除"));

        mockMvc.perform(user(delete("/uri/downline")).content("{\"id\":\"" + first + "\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        mockMvc.perform(user(get("/routeConfig/v1/configList")))
                .andExpect(jsonPath("$.data[*].apiId", not(hasItem(first))));
        // Once the route is gone the address is free for the second API.
        issue(mockMvc, second, "/pub/x/{id}/{no}").andExpect(jsonPath("$.retCode").value("00000"));

        mockMvc.perform(user(delete("/uri/delete")).content("{\"ids\":[\"" + first + "\"]}"))
                .andExpect(jsonPath("$.data[0]").value(first));
        // "Pub" matches both names, so a total of 1 shows the deleted API is left out.
        mockMvc.perform(user(get("/uri/list")).param("apiName", "Pub"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].id").value(second));
        mockMvc.perform(user(get("/uri/apis")).param("apiName", "Pub"))
                .andExpect(jsonPath("$.data[0].status").value(4));
    }

    @Test
    void listsFilterByServiceNameAndQueriesByIds() throws Exception {
        String order = add("Alpha", "order-app", 2, "POST");
        // Building the app code from the first id makes it unique to this run, which the reference
        // count of 1 below relies on.
        String stock = add("Beta", "stock-" + order, 2, "GET");
        // Filtering by service name "Order" finds only the order-app API, and an unknown name
        // finds none.
        mockMvc.perform(user(get("/uri/list")).param("serverName", "Order"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].id").value(order));
        mockMvc.perform(user(get("/uri/list")).param("serverName", "Nothing"))
                .andExpect(jsonPath("$.data.total").value(0));
        queryApis(stock).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].apiName").value("Beta"));
        mockMvc.perform(user(get("/uri/modelId")).param("modelId", "m-Beta")).andExpect(jsonPath("$.data[0].id").value(stock));
        mockMvc.perform(user(get("/uri/appRefCount")).param("frontSubAppCode", "stock-" + order)).andExpect(jsonPath("$.data").value(1));

        mockMvc.perform(user(post("/uri/batchMovement")).content("{\"ids\":[\"" + order + "\",\"" + stock + "\"],\"groupId\":\"42\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // Encryption is refused for the GET API with the request-method message, while SM2 is
        // accepted for the POST API.
        mockMvc.perform(user(put("/uri/configuraEncryption")).param("apiId", stock).param("encryption", "SM4").param("cancel", "1"))
                .andExpect(jsonPath("$.retInfo").value("该请求方式不支持加密！"));
        mockMvc.perform(user(put("/uri/configuraEncryption")).param("apiId", order).param("encryption", "SM2").param("cancel", "1"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        queryApis(order).andExpect(jsonPath("$.data[0].groupId").value("42")).andExpect(jsonPath("$.data[0].encryFlag").value("SM2"));
    }

    @Test
    void anAppWithOnlySelfCodedApisLeftHasThemTakenOfflineAndDeleted() throws Exception {
        // Inserted directly as status 4, api_type 1; cleanProject removes it again through
        // project_id.
        jdbcTemplate.update("INSERT INTO api_engine_apis (id, api_uri, api_name, api_type, status, del_flag, front_sub_app_code, project_id, request_method) "
                + "VALUES (7101, '/self/list', 'self', 1, 4, 0, 'self-app', ?, 'GET')", PROJECT);
        mockMvc.perform(user(get("/uri/appRefCount")).param("frontSubAppCode", "self-app"))
                .andExpect(jsonPath("$.retCode").value("00000")).andExpect(jsonPath("$.data").value(0));
        // The reference count call itself sets del_flag to 1 on the only API of the app, which it
        // then does not count.
        assertThat(jdbcTemplate.queryForObject("SELECT del_flag FROM api_engine_apis WHERE id = 7101", Integer.class)).isEqualTo(1);
    }

    @Test
    void parametersAndTheOnlineTestSkeletonComeFromTheStoredParameters() throws Exception {
        String id = add("Params", "order-app", 2, "POST");
        String insert = "INSERT INTO api_engine_parameter (id, api_id, parent_id, parameter_type, position, key_name, field_type, order_num, del_flag)"
                + " VALUES (?, ?, 0, 0, ?, ?, ?, ?, 0)";
        // Parameter ids are derived from the API's id plus 1 to 5, so they differ from it.
        long first = Long.parseLong(id);
        jdbcTemplate.update(insert, first + 1, id, 0, "page", "INT", 1);
        jdbcTemplate.update(insert, first + 2, id, 2, "token", "VARCHAR", 2);
        jdbcTemplate.update(insert, first + 3, id, 1, "name", "VARCHAR", 3);
        jdbcTemplate.update(insert, first + 4, id, 1, "age", "INT", 4);
        jdbcTemplate.update(insert, first + 5, id, 1, "extra", "Object", 2);

        mockMvc.perform(user(get("/apiParameter/getParameters"))).andExpect(jsonPath("$.retInfo").value("apiId不能为空"));
        // Position 1 holds name, age and extra, so three parameters come back.
        mockMvc.perform(user(get("/apiParameter/getParameters")).param("apiId", id).param("position", "1"))
                .andExpect(jsonPath("$.data.length()").value(3));
        // Position 0 fills the URL map, 2 the header map and 1 the body map; INT shows as "int" in
        // the URL but 0 in the body, VARCHAR as "string", Object as empty.
        mockMvc.perform(user(get("/uri/getApiInfo")).param("apiId", id))
                .andExpect(jsonPath("$.data.inUrlParameter.page").value("int"))
                .andExpect(jsonPath("$.data.inHeaderParameter.token").value("string"))
                .andExpect(jsonPath("$.data.inBodyParameter.extra").isEmpty())
                .andExpect(jsonPath("$.data.inBodyParameter.name").value("string"))
                .andExpect(jsonPath("$.data.inBodyParameter.age").value(0));
    }

    @Test
    void onlineTestCallsTheApisServiceAndKeepsTheRequestPerUser() throws Exception {
        String id = add("ProjectDetail", "adsp-project", 3, "GET");
        String request = "{\"apiId\":\"" + id + "\",\"apiType\":0,\"requestMethod\":\"GET\",\"inUrl\":\"/project/v1/project/demo-project\","
                + "\"inHeaderParameter\":{\"X-Test\":\"1\"}}";
        // The entry call reaches the project service and returns its projectCode.
        mockMvc.perform(user(post("/online-test/inner/entry")).content(request))
                .andExpect(jsonPath("$.data.projectCode").value("demo"));
        // The request is stored asynchronously; this polls up to 50 times 100 ms, about 5 s, and
        // does not fail itself if the key never appears.
        for (int i = 0; i < 50 && !redisTemplate.hasKey("adx:data:apis:debug:" + id + ":u1"); i++) {
            Thread.sleep(100);
        }
        // getApiInfo now returns the URL and header that u1 last sent.
        mockMvc.perform(user(get("/uri/getApiInfo")).param("apiId", id))
                .andExpect(jsonPath("$.data.inUrl").value("/project/v1/project/demo-project"))
                .andExpect(jsonPath("$.data.inHeaderParameter.X-Test").value("1"));
    }
}
