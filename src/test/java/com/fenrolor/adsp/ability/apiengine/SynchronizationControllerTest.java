/*
 * Integration tests for the synchronization endpoint. Each test first clears ids 9100 to 9199 in
 * the schemas adsp_biz and adsp_biz2, which the assertions treat as the stores biz and biz2. It
 * then seeds rows through api(), posts one sync of project "sync-project" from biz to biz2, and
 * reads the target schema back with JdbcTemplate. The first test checks that the target's rows for
 * the project are replaced and rows of other projects are kept. The second checks that a colliding
 * id makes the sync fail without losing the target's rows.
 */
package com.fenrolor.adsp.ability.apiengine;

import static com.fenrolor.adsp.ability.apiengine.ApiManagementControllerTest.user;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Copies one project's APIs, parameters and routes from store "biz" to store "biz2" (see the test
 * settings).
 */
@SpringBootTest
@AutoConfigureMockMvc
class SynchronizationControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Writes one live API row and one gateway route whose id is the API id plus one. For example,
     * api("adsp_biz", 9100, p) writes API 9100 and route 9101 with predicate Path=/sync/9100, so
     * seeded ids must be at least two apart.
     */
    private void api(String db, long id, String project) {
        jdbcTemplate.update("INSERT INTO " + db + ".api_engine_apis (id, api_name, project_id, status, del_flag) VALUES (?, ?, ?, 1, 0)", id, "sync" + id, project);
        jdbcTemplate.update("INSERT INTO " + db + ".api_engine_gateway_config (id, api_id, route_predicates, del_flag) VALUES (?, ?, ?, 0)", id + 1, id, "Path=/sync/" + id);
    }

    private void clearTables() {
        for (String db : new String[]{"adsp_biz", "adsp_biz2"}) {
            for (String table : new String[]{"api_engine_apis", "api_engine_parameter", "api_engine_gateway_config"}) {
                // Copies the table's structure from the default schema, so both business schemas
                // have the three tables before anything is deleted from or inserted into them.
                jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + db + "." + table + " LIKE " + table);
                // Deletes only the id range these tests use, so other rows in the shared schemas
                // are left alone and a rerun starts from the same state.
                jdbcTemplate.update("DELETE FROM " + db + "." + table + " WHERE id BETWEEN 9100 AND 9199");
            }
        }
    }

    private long count(String sql, long id) {
        // A COUNT(*) query always returns exactly one row, so queryForObject here gets a value
        // even when nothing matches.
        return jdbcTemplate.queryForObject(sql, Long.class, id);
    }

    @Test
    void projectRowsOfTheTargetAreReplacedByTheSourcesAndOtherProjectsKept() throws Exception {
        clearTables();
        api("adsp_biz", 9100, "sync-project");
        // Parameter 9102 belongs to source API 9100, so the sync is expected to carry it across
        // with the API.
        jdbcTemplate.update("INSERT INTO adsp_biz.api_engine_parameter (id, api_id, key_name, del_flag) VALUES (9102, 9100, 'name', 0)");
        // Target API 9110 is in the synced project but not in the source, so the sync should
        // remove it.
        api("adsp_biz2", 9110, "sync-project");
        // Target API 9120 is in another project and must survive the sync.
        api("adsp_biz2", 9120, "other-project");

        // The body names the project and the source and target stores. The code "00000" is the
        // success code these tests expect.
        mockMvc.perform(user(post("/synchronization/data")).content("{\"projectId\":\"sync-project\",\"fromDatasourceId\":\"biz\",\"toDatasourceId\":\"biz2\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));

        // Expected result: 9100 copied in, 9110 gone and 9120 kept, ordered by id.
        assertThat(jdbcTemplate.queryForList("SELECT id FROM adsp_biz2.api_engine_apis WHERE id BETWEEN 9100 AND 9199 ORDER BY id", Long.class))
                .containsExactly(9100L, 9120L);
        // Routes 9101 and 9121 point at APIs 9100 and 9120, so ordering by route id gives the
        // api_ids in this order.
        assertThat(jdbcTemplate.queryForList("SELECT api_id FROM adsp_biz2.api_engine_gateway_config WHERE id BETWEEN 9100 AND 9199 ORDER BY id", Long.class))
                .containsExactly(9100L, 9120L);
        assertThat(count("SELECT COUNT(*) FROM adsp_biz2.api_engine_parameter WHERE api_id = ?", 9100)).isEqualTo(1);
    }

    @Test
    void aSourceRowTheTargetRefusesMakesTheSyncFailAndKeepsTheTargetsRows() throws Exception {
        clearTables();
        api("adsp_biz", 9130, "sync-project");
        // The target already holds id 9130 under another project, so copying source API 9130
        // collides on the primary key.
        jdbcTemplate.update("INSERT INTO adsp_biz2.api_engine_apis (id, api_name, project_id, status, del_flag) VALUES (9130, 'sync9130', 'other-project', 1, 0)");
        // Row 9140 of the synced project is one that a successful sync would have deleted from the
        // target.
        api("adsp_biz2", 9140, "sync-project");

        mockMvc.perform(user(post("/synchronization/data")).content("{\"projectId\":\"sync-project\",\"fromDatasourceId\":\"biz\",\"toDatasourceId\":\"biz2\"}"))
                .andExpect(jsonPath("$.retCode").value(not("00000")));
        // After the failed sync, 9140 and its route are still there, so the removal of the
        // target's project rows did not persist once the copy failed.
        assertThat(count("SELECT COUNT(*) FROM adsp_biz2.api_engine_apis WHERE id = ?", 9140)).isEqualTo(1);
        assertThat(count("SELECT COUNT(*) FROM adsp_biz2.api_engine_gateway_config WHERE api_id = ?", 9140)).isEqualTo(1);
    }
}
