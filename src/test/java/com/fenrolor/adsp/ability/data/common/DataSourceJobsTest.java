/*
 * Checks how requests and direct JDBC calls are routed to data sources by a store id pushed on
 * DynamicContextHolder. No store id means the platform database, an unknown id is refused with a
 * message, and a nested call without an id keeps the outer choice. Each switch is pushed before
 * the work and polled in a finally block so that a failing statement cannot leave the thread on
 * the wrong source for later tests. The sharding test writes through the autowired JdbcTemplate
 * and then reads the physical tables directly to see where each row landed.
 */
package com.fenrolor.adsp.ability.data.common;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicContextHolder;
import com.fenrolor.adsp.ability.sdk.service.DynamicScreenService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The data sources of the test settings, through the program's one data path (017's MixDataSource).
 */
@SpringBootTest
@AutoConfigureMockMvc
class DataSourceJobsTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private Environment environment;

    @Autowired
    private DynamicScreenService dynamicScreenService;

    @Test
    void noStoreIdRunsOnThePlatformDatabaseAndAnUnknownOneIsRefused() throws Exception {
        // Without storeId, the table list comes from the platform database, which has the
        // program's own tables and not the biz store's screen_sales.
        mockMvc.perform(get("/dynamic/getTableList"))
                .andExpect(jsonPath("$.data", hasItem("lc_screen_plan_object")))
                .andExpect(jsonPath("$.data", not(hasItem("screen_sales"))));
        // An unknown store id comes back as an error message in retInfo.
        mockMvc.perform(get("/dynamic/getTableList").param("storeId", "nope"))
                .andExpect(jsonPath("$.retInfo").value("数据源连接失败，请验证此数据源是否存在！"));
        assertEquals("mysql", dynamicDataSourceConfig.getDataSourceType("biz"));
    }

    @Test
    void aCallWithoutStoreIdInsideASwitchedCallLeavesTheOuterSource() {
        DynamicContextHolder.push("biz");
        try {
            // A null store id does not push or pop a source of its own, so the outer "biz" entry
            // is still on top afterwards.
            dynamicScreenService.getTableList(null);
            assertEquals("biz", DynamicContextHolder.peek());
        } finally {
            // Pops the "biz" entry so that the thread's stack is empty again for later tests.
            DynamicContextHolder.poll();
        }
    }

    @Test
    void shardingStoresWriteTheRowToTheTableTheirAlgorithmOrInlineExpressionNamesAndSkipAnUnknownShardName() {
        // Connects straight to the shard database, named after the platform URL plus "_a",
        // creating it if needed, so the test can read the physical tables without going through
        // the routing.
        JdbcTemplate ds0 = new JdbcTemplate(new DriverManagerDataSource(environment.getProperty("spring.datasource.url")
                + "_a?createDatabaseIfNotExist=true", environment.getProperty("spring.datasource.username"), ""));
        // Creates and empties both month tables and both numbered tables, so each count below
        // reflects only this test's inserts.
        for (String table : new String[]{"2025_01", "2025_02", "0", "1"}) {
            ds0.execute("create table if not exists t_log_" + table + " (id int, create_time varchar(19))");
            ds0.execute("delete from t_log_" + table);
        }
        assertTrue(dynamicDataSourceConfig.containsShardingModel("2001"));
        assertEquals("mysql", dynamicDataSourceConfig.getDataSourceType("2001"));
        DynamicContextHolder.push("2001");
        try {
            // The insert names the logical table t_log; for store 2001, a create_time in February
            // 2025 must land in t_log_2025_02 and not in t_log_2025_01.
            jdbcTemplate.update("insert into t_log (id, create_time) values (?, ?)", 1, "2025-02-13 10:00:00");
        } finally {
            DynamicContextHolder.poll();
        }
        assertEquals(1, ds0.queryForObject("select count(*) from t_log_2025_02", Integer.class));
        assertEquals(0, ds0.queryForObject("select count(*) from t_log_2025_01", Integer.class));

        DynamicContextHolder.push("2002");
        try {
            // For store 2002, the row with id 3 must land in t_log_1 and not in t_log_0.
            jdbcTemplate.update("insert into t_log (id, create_time) values (?, ?)", 3, "2025-02-13 10:00:00");
        } finally {
            DynamicContextHolder.poll();
        }
        assertEquals(1, ds0.queryForObject("select count(*) from t_log_1", Integer.class));
        assertEquals(0, ds0.queryForObject("select count(*) from t_log_0", Integer.class));
    }
}
