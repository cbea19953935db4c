/*
 * Integration tests for scene endpoints over dataset scene-ds. Before each test, four sales rows
 * are seeded in table scene_sales on the biz store, and the dataset is registered with dimensions
 * region, product and sold_on and metric amount. postJson wraps each scene in a body fixing the
 * datasource, dataset, link type and row limit. The tests cover aggregation, rounding, formatting
 * and sorting, text and date conditions, distinct values, field checks and saving, updating and
 * previewing a stored scene. Expected sums come from the seeded rows: north is 10.5 + 20.25 =
 * 30.75 and south is 15 + 1 = 16.
 */
package com.fenrolor.adsp.ability.sdk.dataset;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fenrolor.adsp.ability.data.common.config.ApplicationContextUtils;
import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.common.utils.SpringTool;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Scenes over the dataset "scene-ds", whose SQL reads the table scene_sales of the business store
 * "biz" (a second database registered in datasourcelist).
 */
@SpringBootTest
@AutoConfigureMockMvc
class DatasetDpSceneMainControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Autowired
    private ApplicationContext context;

    @BeforeEach
    void dataset() {
        // the static bean look-ups follow the context started last, e.g. TenantIdConfigTest's own
        new SpringTool().setApplicationContext(context);
        // This second static holder is pointed at this test's context for the same reason as
        // SpringTool.
        new ApplicationContextUtils().setApplicationContext(context);
        // Connects directly to the business store biz, so the seed data goes to the database the
        // dataset's SQL reads.
        JdbcTemplate business = new JdbcTemplate(dynamicDataSourceConfig.testDruidDataSource("biz"));
        business.execute("CREATE TABLE IF NOT EXISTS scene_sales (region VARCHAR(32), product VARCHAR(32), amount DECIMAL(10,2), sold_on DATE)");
        // Every row is deleted, so each test starts from the same four rows.
        business.update("DELETE FROM scene_sales");
        // Rows, in order: north tea today, north coffee 75 days ago, south tea 100 days ago and
        // south cake today. Dates are relative to the current day, so the date presets give the
        // same result on any day.
        business.update("INSERT INTO scene_sales VALUES ('north','tea',10.5,CURRENT_DATE), ('north','coffee',20.25,CURRENT_DATE - INTERVAL 75 DAY),"
                + " ('south','tea',15,CURRENT_DATE - INTERVAL 100 DAY), ('south','cake',1,CURRENT_DATE)");
        // The dataset row is replaced, which also undoes the SQL change made by the space-in-name
        // test.
        jdbcTemplate.update("DELETE FROM dataset_cfg_main WHERE id = 'scene-ds'");
        jdbcTemplate.update("INSERT INTO dataset_cfg_main (id, ds_id, select_sql, del_flag) VALUES ('scene-ds', 'biz', ?, '0')",
                "select region, product, amount, sold_on from scene_sales");
        // Old properties are cleared so that the inserts below do not collide with rows from an
        // earlier run.
        jdbcTemplate.update("DELETE FROM dataset_cfg_dimension_prop WHERE dataset_cfg_main_id = 'scene-ds'");
        jdbcTemplate.update("DELETE FROM dataset_cfg_metric_prop WHERE dataset_cfg_main_id = 'scene-ds'");
        for (String dimension : new String[]{"region", "product", "sold_on"}) {
            // Column, alias and display name are the same value for each dimension.
            jdbcTemplate.update("INSERT INTO dataset_cfg_dimension_prop (id, dataset_cfg_main_id, prop_column_name, prop_alias_name, prop_cn_name)"
                    + " VALUES (?, 'scene-ds', ?, ?, ?)", "scene-" + dimension, dimension, dimension, dimension);
        }
        // The display name 金额 is what the schema mapping reports for sum_amount.
        jdbcTemplate.update("INSERT INTO dataset_cfg_metric_prop (id, dataset_cfg_main_id, prop_column_name, prop_alias_name, prop_cn_name)"
                + " VALUES ('scene-amount', 'scene-ds', 'amount', 'amount', '金额')");
    }

    private ResultActions postJson(String path, String scene) throws Exception {
        // The scene text is spliced in after the fixed members, so it must be a comma-separated
        // list of JSON members.
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).header("userId", "u1")
                .content("{\"datasourceId\":\"biz\",\"datasetCfgMainId\":\"scene-ds\",\"conditionLinkType\":\"and\",\"dataLimitCount\":10," + scene + "}"));
    }

    @Test
    void shakedownAggregatesRoundsFormatsAndSortsByTheMetric() throws Exception {
        // North sums to 30.75 and south to 16. Rounding to one decimal gives 30.8, and descending
        // order puts north first with the unit 元 written after the number.
        postJson("/scene/shakedowntest", "\"dpSceneDimensionList\":[{\"propName\":\"region\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\",\"metricAggregator\":\"sum\",\"decimalRetentionMethod\":\"round4&5\",\"decimalCount\":1,"
                + "\"numberFormatType\":\"qwfgf\",\"dataUnitPosition\":\"behind\",\"dataUnit\":\"元\",\"orderType\":\"desc\"}],"
                + "\"dpSceneConditionList\":[{\"propName\":\"region\",\"whereType\":\"textIn\",\"valuesIn\":[\"north\",\"south\"]}]")
                .andExpect(jsonPath("$.data.numberOfData").value(2))
                .andExpect(jsonPath("$.data.dataList[0].region").value("north"))
                .andExpect(jsonPath("$.data.dataList[0].sum_amount").value(30.8))
                .andExpect(jsonPath("$.data.dataList[0].sum_amount_msg").value("30.8元"))
                .andExpect(jsonPath("$.data.schemaInfo.mapping.sum_amount").value("金额"));
    }

    /**
     * Both like rules sit inside the product condition and are joined by that condition's own link
     * type. The date condition then drops south tea, sold 100 days ago.
     */
    @Test
    void shakedownAppliesTextAndDateConditions() throws Exception {
        // products starting with c and ending with e, sold in the last three months: cake today, coffee 75 days ago
        postJson("/scene/shakedowntest", "\"dpSceneDimensionList\":[{\"propName\":\"product\"},{\"propName\":\"sold_on\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\"}],\"dpSceneConditionList\":["
                + "{\"propName\":\"product\",\"whereType\":\"textLike\",\"conditionLinkType\":\"and\",\"valuesLike\":"
                + "[{\"textFilterType\":\"startWith\",\"conditionValue\":\"c\"},{\"textFilterType\":\"endWith\",\"conditionValue\":\"e\"}]},"
                + "{\"propName\":\"sold_on\",\"whereType\":\"date\",\"dateConditionType\":\"threeMonth\"}]")
                .andExpect(jsonPath("$.data.dataList[*].product", containsInAnyOrder("cake", "coffee")));
    }

    @Test
    void testlistGivesTheDistinctValuesOfADimension() throws Exception {
        // tea is sold in both regions but appears once, since the list holds distinct values.
        mockMvc.perform(get("/scene/testlist").param("datasetCfgMainId", "scene-ds").param("datasourceId", "biz").param("dimensionField", "product"))
                .andExpect(jsonPath("$.data[*].product", containsInAnyOrder("cake", "coffee", "tea")));
    }

    @Test
    void previewChartAppliesDatePresetsAndRefusesFieldsOutsideTheDataset() throws Exception {
        // the last three months hold tea and coffee of north (30.75) and cake of south (1)
        postJson("/scene/previewChart", "\"dpSceneDimensionList\":[{\"propName\":\"region\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\",\"metricAggregator\":\"sum\",\"orderType\":\"desc\"}],"
                + "\"dpSceneConditionList\":[{\"propName\":\"sold_on\",\"whereType\":\"date\",\"dateConditionType\":\"threeMonth\"}]")
                .andExpect(jsonPath("$.data.dataList[0].sum_amount").value(30.75))
                .andExpect(jsonPath("$.data.dataList[1].sum_amount").value(1.0));
        // password is not among the dataset's properties, so the request is refused with 00002.
        postJson("/scene/previewChart", "\"dpSceneDimensionList\":[{\"propName\":\"password\"}],\"dpSceneMetricList\":[{\"propName\":\"amount\"}]")
                .andExpect(jsonPath("$.retCode").value("00002"))
                .andExpect(jsonPath("$.retInfo").value("字段不属于指定的数据集！"));
    }

    @Test
    void savedSceneIsUpdatedReadBackAndPreviewed() throws Exception {
        // A new scene is saved, and the reply's data is its generated id.
        String saved = postJson("/scene/scenariosaving", "\"dpSceneDimensionList\":[{\"propName\":\"region\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\",\"metricAggregator\":\"sum\",\"orderType\":\"asc\"}],"
                + "\"dpSceneConditionList\":[{\"propName\":\"product\",\"whereType\":\"textIn\",\"valuesIn\":[\"tea\"]}]")
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(saved, "$.data");
        // Saving again with that id updates the same scene. The reply returns the same id, with
        // new order and new condition values.
        postJson("/scene/scenariosaving", "\"datasetDpSceneMainId\":\"" + id + "\",\"dpSceneDimensionList\":[{\"propName\":\"region\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\",\"metricAggregator\":\"sum\",\"orderType\":\"desc\"}],"
                + "\"dpSceneConditionList\":[{\"propName\":\"product\",\"whereType\":\"textIn\",\"valuesIn\":[\"coffee\",\"cake\"]}]")
                .andExpect(jsonPath("$.data").value(id));
        // The scene still has one metric after the update, so the metric list was replaced rather
        // than added to.
        mockMvc.perform(get("/scene/detailAll/" + id))
                .andExpect(jsonPath("$.data.dpSceneMetricList.length()").value(1))
                .andExpect(jsonPath("$.data.dpSceneMetricList[0].orderType").value("desc"))
                .andExpect(jsonPath("$.data.dpSceneConditionList[0].valuesIn", containsInAnyOrder("coffee", "cake")));
        // With coffee and cake only, north sums to 20.25 and south to 1.0, and descending order
        // puts north first.
        mockMvc.perform(get("/scene/previewChartById/" + id))
                .andExpect(jsonPath("$.data.dataList[0].region").value("north"))
                .andExpect(jsonPath("$.data.dataList[0].sum_amount").value(20.25))
                .andExpect(jsonPath("$.data.dataList[1].sum_amount").value(1.0));
        // saved again with every condition removed: the scene keeps none
        postJson("/scene/scenariosaving", "\"datasetDpSceneMainId\":\"" + id + "\",\"dpSceneDimensionList\":[{\"propName\":\"region\"}],"
                + "\"dpSceneMetricList\":[{\"propName\":\"amount\",\"metricAggregator\":\"sum\",\"orderType\":\"desc\"}],\"dpSceneConditionList\":[]");
        // The empty condition list removed all of the stored conditions.
        mockMvc.perform(get("/scene/detailAll/" + id))
                .andExpect(jsonPath("$.data.dpSceneConditionList.length()").value(0));
    }

    @Test
    void shakedownFiltersOnADimensionNamedWithASpace() throws Exception {
        // The dataset SQL now exposes region under an alias that contains a space, so the
        // generated filter has to quote that name.
        jdbcTemplate.update("UPDATE dataset_cfg_main SET select_sql = ? WHERE id = 'scene-ds'", "select region as `sales region`, amount from scene_sales");
        // Filtering on north leaves one group, with tea and coffee summing to 30.75.
        postJson("/scene/shakedowntest", "\"dpSceneDimensionList\":[{\"propName\":\"sales region\"}],\"dpSceneMetricList\":[{\"propName\":\"amount\"}],"
                + "\"dpSceneConditionList\":[{\"propName\":\"sales region\",\"whereType\":\"textIn\",\"valuesIn\":[\"north\"]}]")
                .andExpect(jsonPath("$.data.numberOfData").value(1))
                .andExpect(jsonPath("$.data.dataList[0].sum_amount").value(30.75));
    }
}
