/*
 * Integration tests for screen dashboards, fence data and map points, driven through MockMvc.
 * Before each test, the test project's dashboards, their panels and the test board's map points
 * are deleted, and the project row is recreated. The user() helper adds project, user and JSON
 * headers to every request. The tests walk each resource through create, read, update and delete.
 * They also check that a failed replace of fence data or of a device's map points leaves the
 * earlier data in place.
 */
package com.fenrolor.adsp.ability.dataviewserver;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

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
class DashboardControllerTest {

    /**
     * Every dashboard row the tests write or delete is scoped to this project id.
     */
    private static final String PROJECT = "screen-test-project";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void clean() {
        // Panels are removed before dashboards, because the subquery finds them through the
        // dashboards of the project.
        jdbcTemplate.update("DELETE FROM lc_screen_panel WHERE dashboard_id IN (SELECT dashboard_id FROM lc_screen_dashboard WHERE project_id = ?)", PROJECT);
        jdbcTemplate.update("DELETE FROM lc_screen_dashboard WHERE project_id = ?", PROJECT);
        // Map points are keyed by board rather than project, so they are cleared by the fixed
        // board id the map tests use.
        jdbcTemplate.update("DELETE FROM lc_screen_mappoint WHERE dashboard_id = ?", "screen-test-board");
        jdbcTemplate.update("DELETE FROM lc_screen_project WHERE project_id = ?", PROJECT);
        // The project row is recreated so that /dashboard/list can report its name "Screens".
        jdbcTemplate.update("INSERT INTO lc_screen_project (project_id, project_name) VALUES (?, ?)", PROJECT, "Screens");
    }

    private MockHttpServletRequestBuilder user(MockHttpServletRequestBuilder request) {
        // Every request carries the same project, user and user name headers and a JSON content
        // type.
        return request.header("projectId", PROJECT).header("userId", "u1").header("userName", "Tom")
                .contentType(MediaType.APPLICATION_JSON);
    }

    private String idOf(String code) {
        // Looks a dashboard up by its code within the test project. queryForObject fails if there
        // is no such row.
        return jdbcTemplate.queryForObject("SELECT dashboard_id FROM lc_screen_dashboard WHERE project_id = ? AND dashboard_code = ?",
                String.class, PROJECT, code);
    }

    @Test
    void dashboardLifecycle() throws Exception {
        // config, coms and variables are sent as JSON objects, and detail must return them as
        // objects again.
        mockMvc.perform(user(post("/dashboard/create"))
                        .content("{\"dashboardName\":\"sales\",\"dashboardCode\":\"S1\",\"config\":{\"w\":1},\"coms\":[{\"c\":1}],\"variables\":{\"v\":2}}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        String id = idOf("S1");
        // A panel added directly in the database, so that copy has a panel to carry and delete has
        // one to remove.
        jdbcTemplate.update("INSERT INTO lc_screen_panel (panel_id, dashboard_id, panel_name) VALUES (?, ?, ?)", id + "p", id, "p");

        // total is 1 because clean() left no other dashboard in the project.
        mockMvc.perform(user(get("/dashboard/list")))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.projectName").value("Screens"));
        mockMvc.perform(user(get("/dashboard/detail/" + id)))
                .andExpect(jsonPath("$.data.config.w").value(1))
                .andExpect(jsonPath("$.data.coms[0].c").value(1))
                .andExpect(jsonPath("$.data.variables.v").value(2));
        // query returns variables as a JSON string. The filter expression yields a list, so the
        // check uses hasItem.
        mockMvc.perform(user(get("/dashboard/query")))
                .andExpect(jsonPath("$.data[?(@.dashboardId == '" + id + "')].variables").value(hasItem("{\"v\":2}")));
        mockMvc.perform(user(put("/dashboard/update/" + id)).content("{\"dashboardName\":\"sales 2\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // After one changeState call the stored status reads "1".
        mockMvc.perform(user(put("/dashboard/changeState")).content("{\"dashboardId\":\"" + id + "\"}"));
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM lc_screen_dashboard WHERE dashboard_id = ?", String.class, id)).isEqualTo("1");

        // The copy's name is the updated name plus "_copy1". The join confirms its panel was
        // copied with it.
        mockMvc.perform(user(post("/dashboard/copy/" + id))).andExpect(jsonPath("$.retCode").value("00000"));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM lc_screen_dashboard d JOIN lc_screen_panel p ON p.dashboard_id = d.dashboard_id"
                + " WHERE d.project_id = ? AND d.dashboard_name = 'sales 2_copy1'", Integer.class, PROJECT)).isEqualTo(1);

        mockMvc.perform(user(delete("/dashboard/delete/" + id))).andExpect(jsonPath("$.retCode").value("00000"));
        // Deleting the dashboard also removed its panel rows.
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM lc_screen_panel WHERE dashboard_id = ?", Integer.class, id)).isZero();
    }

    @Test
    void createRefusesEmptyNameAndUsedCode() throws Exception {
        mockMvc.perform(user(post("/dashboard/create")).content("{\"dashboardName\":\"a\",\"dashboardCode\":\"S1\"}"));
        // The second create reuses code S1 and is refused with the used-code message.
        mockMvc.perform(user(post("/dashboard/create")).content("{\"dashboardName\":\"b\",\"dashboardCode\":\"S1\"}"))
                .andExpect(jsonPath("$.retInfo").value("大屏编码已存在"));
        // S2 is unused, so this refusal comes from the empty name.
        mockMvc.perform(user(post("/dashboard/create")).content("{\"dashboardName\":\"\",\"dashboardCode\":\"S2\"}"))
                .andExpect(jsonPath("$.retInfo").value("看板名称不能为空"));
    }

    @Test
    void fenceDataLifecycle() throws Exception {
        // The id comes from the path, and the create response leaves out dataContent.
        mockMvc.perform(user(post("/fenceData/create/screen-test-fence")).content("{\"name\":\"area\",\"dataType\":\"geo\",\"dataContent\":\"[1]\"}"))
                .andExpect(jsonPath("$.data.id").value("screen-test-fence"))
                .andExpect(jsonPath("$.data.dataContent").doesNotExist());
        // Creating again under the same id replaces the record, so the new name comes back.
        mockMvc.perform(user(post("/fenceData/create/screen-test-fence")).content("{\"name\":\"area 2\",\"dataType\":\"geo\",\"dataContent\":\"[2]\"}"))
                .andExpect(jsonPath("$.data.name").value("area 2"));
        mockMvc.perform(user(put("/fenceData/update/screen-test-fence")).content("{\"name\":\"area 3\",\"dataContent\":\"[3]\"}"));
        mockMvc.perform(user(get("/fenceData/detail/screen-test-fence")))
                .andExpect(jsonPath("$.data.dataContent").value("[3]"));
        // The name filter matches the one record just updated.
        mockMvc.perform(user(get("/fenceData/list")).param("name", "area 3")).andExpect(jsonPath("$.data.total").value(1));
        mockMvc.perform(user(delete("/fenceData/delete/screen-test-fence")));
        mockMvc.perform(user(get("/fenceData/detail/screen-test-fence"))).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void fenceDataKeptWhenItsReplacementFails() throws Exception {
        mockMvc.perform(user(post("/fenceData/create/screen-test-fence")).content("{\"name\":\"area\",\"dataType\":\"geo\",\"dataContent\":\"[1]\"}"));
        // A 300-character name makes this replacement fail.
        mockMvc.perform(user(post("/fenceData/create/screen-test-fence")).content("{\"name\":\"" + "a".repeat(300) + "\",\"dataType\":\"geo\",\"dataContent\":\"[2]\"}"));
        // The original record survives the failed replacement.
        mockMvc.perform(user(get("/fenceData/detail/screen-test-fence")))
                .andExpect(jsonPath("$.data.name").value("area"));
        // clean() does not touch fence data, so the test deletes its own record.
        mockMvc.perform(user(delete("/fenceData/delete/screen-test-fence")));
    }

    @Test
    void mapPointsReplacedOrAppendedPerDevice() throws Exception {
        // The same board is used throughout. A device segment in the path scopes replacement to
        // that device's points.
        String board = "/mappoint/batchInsert/screen-test-board";
        // This creates two points for dev1.
        mockMvc.perform(user(post(board + "/dev1")).content("[{\"deviceName\":\"a\"},{\"deviceName\":\"b\"}]"));
        mockMvc.perform(user(post(board + "/dev2")).content("[{\"deviceName\":\"c\"}]"));
        // This replaces dev1's two points with one, and the reply reports one row written.
        mockMvc.perform(user(post(board + "/dev1")).content("[{\"deviceName\":\"d\"}]"))
                .andExpect(jsonPath("$.data").value("成功更新1条数据"));
        // With no device and append=true, the point is added without replacing any.
        mockMvc.perform(user(post(board)).param("append", "true").content("[{\"deviceName\":\"e\"}]"));
        // dev1 holds 1 point, dev2 holds 1 and 1 was appended, for a total of 3.
        mockMvc.perform(user(get("/mappoint/list")).param("dashboardId", "screen-test-board"))
                .andExpect(jsonPath("$.data.total").value(3));

        // An empty deviceName is refused with retCode 00100.
        mockMvc.perform(user(post("/mappoint/create")).content("{\"deviceName\":\"\"}"))
                .andExpect(jsonPath("$.retCode").value("00100"));
        mockMvc.perform(user(post("/mappoint/create")).content("{\"deviceName\":\"f\",\"dashboardId\":\"screen-test-board\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));
        // The point's id is read from the database, because the test only checks the create
        // reply's retCode.
        String id = jdbcTemplate.queryForObject("SELECT id FROM lc_screen_mappoint WHERE device_name = 'f' AND dashboard_id = 'screen-test-board'", String.class);
        mockMvc.perform(user(put("/mappoint/update/" + id)).content("{\"deviceName\":\"g\",\"dashboardId\":\"screen-test-board\"}"));
        mockMvc.perform(user(get("/mappoint/detail/" + id))).andExpect(jsonPath("$.data.deviceName").value("g"));
        mockMvc.perform(user(delete("/mappoint/delete/" + id)));
        mockMvc.perform(user(get("/mappoint/query"))).andExpect(jsonPath("$.retCode").value("00000"));
    }

    @Test
    void mapPointsKeptWhenTheirReplacementFails() throws Exception {
        String board = "/mappoint/batchInsert/screen-test-board/dev1";
        mockMvc.perform(user(post(board)).content("[{\"deviceName\":\"a\"}]"));
        // The batch holds a valid point and one with a 300-character name, so the whole
        // replacement fails.
        mockMvc.perform(user(post(board)).content("[{\"deviceName\":\"b\"},{\"deviceName\":\"" + "c".repeat(300) + "\"}]"));
        // dev1 still has only its earlier point a, so nothing from the failed batch was kept.
        mockMvc.perform(user(get("/mappoint/list")).param("dashboardId", "screen-test-board"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].deviceName").value("a"));
    }
}
