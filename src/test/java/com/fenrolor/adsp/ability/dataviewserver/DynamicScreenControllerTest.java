/*
 * Exercises the dynamic screen endpoints against the business store biz through MockMvc. Before
 * each test a screen_sales table in biz is reset to three rows: two for east summing to 12 and one
 * for west. The tests list the store's tables and columns, request grouped and summed data, and
 * run a chart plan stored in the lc_screen_plan_object and lc_screen_plan_property tables reached
 * through the autowired JdbcTemplate.
 */
package com.fenrolor.adsp.ability.dataviewserver;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Browses the business store "biz" (see the test settings) and charts its data.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DynamicScreenControllerTest {

    /**
     * Region is a dimension sorted ascending and amount a metric summed and sorted descending; the
     * response names the summed column sum_amount, the aggregator code joined to the property
     * name.
     */
    private static final String ATTRIBUTES = "[{\"propName\":\"region\",\"isDimension\":\"1\",\"isMetric\":\"0\",\"orderType\":\"asc\"},"
            + "{\"propName\":\"amount\",\"isDimension\":\"0\",\"isMetric\":\"1\",\"metricAggregatorCode\":\"sum\",\"orderType\":\"desc\"}]";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DynamicDataSourceConfig dataSources;

    @BeforeEach
    void businessTable() {
        // The table is written through biz's own pool, while the autowired JdbcTemplate is kept
        // for the plan tables.
        JdbcTemplate store = new JdbcTemplate(dataSources.testDruidDataSource("biz"));
        store.execute("CREATE TABLE IF NOT EXISTS screen_sales (region VARCHAR(20), amount INT)");
        // Deleting before inserting keeps exactly three rows however many tests ran before.
        store.execute("DELETE FROM screen_sales");
        store.execute("INSERT INTO screen_sales VALUES ('east', 5), ('east', 7), ('west', 3)");
    }

    @Test
    void browsesTablesAndColumnsOfStore() throws Exception {
        mockMvc.perform(get("/dynamic/getTableList").param("storeId", "biz"))
                .andExpect(jsonPath("$.data", hasItem("screen_sales")));
        // Index 1 is amount because the test relies on columns coming back in declared order,
        // region then amount.
        mockMvc.perform(get("/dynamic/getTableAttributes/screen_sales").param("storeId", "biz"))
                .andExpect(jsonPath("$.data[1].columnName").value("amount"));
    }

    @Test
    void findTableDataGroupsAggregatesAndOrders() throws Exception {
        // Grouping by region gives two rows; east sorts first ascending, and its sum is 5 + 7 =
        // 12.
        mockMvc.perform(post("/dynamic/findTableData").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"dsId\":\"biz\",\"physicalMetaObjectName\":\"screen_sales\",\"attributes\":" + ATTRIBUTES + "}"))
                .andExpect(jsonPath("$.data.dataList.length()").value(2))
                .andExpect(jsonPath("$.data.dataList[0].region").value("east"))
                .andExpect(jsonPath("$.data.dataList[0].sum_amount").value(12));
    }

    @Test
    void findChartDataRunsStoredPlanObjectWithoutAggregatorOrOrder() throws Exception {
        // Properties are deleted before their object, then both are reinserted, so the fixed plan
        // id can be reused on every run.
        jdbcTemplate.update("DELETE FROM lc_screen_plan_property WHERE object_id = ?", "screen-test-plan");
        jdbcTemplate.update("DELETE FROM lc_screen_plan_object WHERE id = ?", "screen-test-plan");
        jdbcTemplate.update("INSERT INTO lc_screen_plan_object (id, name, physical_meta_object_name) VALUES (?, ?, ?)",
                "screen-test-plan", "sales", "screen_sales");
        // region is neither dimension nor metric here, so it is not grouped on.
        jdbcTemplate.update("INSERT INTO lc_screen_plan_property (object_id, prop_name, prop_label, is_dimension, is_metric, order_type)"
                + " VALUES ('screen-test-plan', 'region', 'Region', '0', '0', NULL)");
        // amount is a metric with an empty aggregator code, so no sum is taken: the first row
        // holds a single amount, 7, not 12, and the alias amount names both the column and the
        // first schema metric.
        jdbcTemplate.update("INSERT INTO lc_screen_plan_property (object_id, prop_name, prop_label, is_dimension, is_metric, metric_aggregator_code, order_type, metric_alias)"
                + " VALUES ('screen-test-plan', 'amount', 'Amount', '0', '1', '', 'desc', 'amount')");

        mockMvc.perform(get("/dynamic/findChartData").param("id", "screen-test-plan").param("dsId", "biz"))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.dataList[0].amount").value(7))
                .andExpect(jsonPath("$.data.schemaInfo.metrics[0]").value("amount"));
    }
}
