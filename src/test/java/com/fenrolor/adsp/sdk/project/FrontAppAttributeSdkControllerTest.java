/*
 * Checks two /frontAppAttribute read routes against rows inserted with JdbcTemplate: an app's
 * agreement list and its disable flag. Each route must also refuse a blank or unknown app id with
 * a fixed message.
 */
package com.fenrolor.adsp.sdk.project;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FrontAppAttributeSdkControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JUnit creates a new instance per test method, so each test gets a random app id that rows
     * left by other tests or runs cannot share.
     */
    private final String appId = "app-" + UUID.randomUUID();

    @Test
    void agreementsOfAnAppAreListedAndABlankAppIsRefused() throws Exception {
        jdbcTemplate.update("INSERT INTO lc_app_agreement (id, app_id, agreement_name) VALUES (?, ?, ?)",
                UUID.randomUUID().toString(), appId, "privacy");

        // Only the one agreement inserted above carries this id, so exactly one entry is expected.
        mockMvc.perform(get("/frontAppAttribute/agreements/byappid").param("appId", appId))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].agreementName").value("privacy"));
        // A lone space counts as blank and is expected to draw the refusal message.
        mockMvc.perform(get("/frontAppAttribute/agreements/byappid").param("appId", " "))
                .andExpect(jsonPath("$.retInfo").value("协议查询，应用的id不能为空！"));
    }

    @Test
    void enableFlagOfAnAppIsReadAndAnUnknownAppIsRefused() throws Exception {
        // The attribute row's id is the app id itself, and its flag 1 is what isenable must return
        // as data.
        jdbcTemplate.update("INSERT INTO lc_front_app_attribute (id, app_disable_flag) VALUES (?, 1)", appId);

        mockMvc.perform(get("/frontAppAttribute/app/isenable").param("appId", appId))
                .andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(get("/frontAppAttribute/app/isenable").param("appId", "unknown-" + appId))
                .andExpect(jsonPath("$.retInfo").value("应用不存在！"));
    }
}
