/*
 * Checks the gateway route endpoints under /routeConfig/v1 end to end, with each request sent as a
 * signed-in user through the shared user wrapper. It clears leftover rows over JDBC, adds one
 * route, and checks that a repeated sub-app code and a second route with the same path are both
 * refused. It then reads the generated URI and predicate back from the list, deletes the route and
 * checks that it is no longer listed.
 */
package com.fenrolor.adsp.ability.apiengine;

import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.user;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Gateway routes of backend services (/routeConfig/v1).
 */
@SpringBootTest
@AutoConfigureMockMvc
class RouteConfigControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Used only to remove rows left by an earlier run before the endpoints are called.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void serverRouteIsAddedOnceListedAndDeleted() throws Exception {
        // Both path spellings are cleared because the third request uses "route/"; a leftover row
        // under either form would make the first add fail.
        jdbcTemplate.update("DELETE FROM api_engine_gateway_config WHERE server_sub_app_code = 'route-app' OR context_path IN ('/route', 'route/')");
        String route = "{\"serverSubAppCode\":\"route-app\",\"applicationName\":\"route-service\",\"contextPath\":\"/route\"}";
        // A first add with a fresh code is expected to answer data 1.
        mockMvc.perform(user(post("/routeConfig/v1/addServerRoute")).content(route)).andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(user(post("/routeConfig/v1/addServerRoute")).content(route)).andExpect(jsonPath("$.retInfo").value("该serverSubAppCode已存在"));
        // The sub-app code is new but "route/" is refused as an existing predicate, so it must end
        // up with the same predicate as "/route".
        mockMvc.perform(user(post("/routeConfig/v1/addServerRoute"))
                        .content("{\"serverSubAppCode\":\"route-app2\",\"applicationName\":\"route-service\",\"contextPath\":\"route/\"}"))
                .andExpect(jsonPath("$.retInfo").value("该routePredicates已存在"));
        mockMvc.perform(user(get("/routeConfig/v1/configList")))
                .andExpect(jsonPath("$.data[?(@.serverSubAppCode == 'route-app')].routeUri", hasItem("lb://route-service")))
                .andExpect(jsonPath("$.data[?(@.serverSubAppCode == 'route-app')].routePredicates", hasItem("Path=/route/**")));

        // The delete takes the same JSON body as the add and also answers data 1.
        mockMvc.perform(user(delete("/routeConfig/v1/deleteServerRoute")).content(route)).andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(user(get("/routeConfig/v1/configList")))
                .andExpect(jsonPath("$.data[*].serverSubAppCode", not(hasItem("route-app"))));
    }
}
