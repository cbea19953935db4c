/*
 * Drives the administrator's design endpoints for process types, process definitions and their
 * BPMN versions through the shared ApprovalMvc helper, then reads engine and table state directly
 * to confirm what each call left behind. Each test publishes or saves under a fresh random name,
 * so name-uniqueness checks never collide with rows from earlier runs. The last test writes rows
 * into the sync table and polls until the scheduled deployer has handled them, so it depends on
 * that scheduler running inside the test context.
 */
package com.fenrolor.adsp.ability.approval.common;

import static org.assertj.core.api.Assertions.assertThat;

import com.jayway.jsonpath.DocumentContext;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.camunda.bpm.engine.RepositoryService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Process types, definitions and their BPMN versions as an administrator designs them, and the
 * scheduled deployer of the sync table.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApprovalDesignTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RepositoryService repositoryService;

    /**
     * The engine's data source is handed to ApprovalMvc, which inserts the user-service rows that
     * the endpoints look up.
     */
    @Autowired
    @Qualifier("camundaBpmDataSource")
    private DataSource platform;

    /**
     * Schema name that ApprovalMvc puts in front of the user-service table names.
     */
    @Value("${ums.dbname}")
    private String umsDb;

    private ApprovalMvc mvc;

    private String name;

    @BeforeEach
    void setUp() {
        mvc = new ApprovalMvc(mockMvc, platform, umsDb);
        // An eight-character random suffix gives each test its own name, because type and
        // definition names must be unique across the database.
        name = "p-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Posts as u1 and returns only the response's message text, for the refusal checks.
     */
    private String retInfo(String url, Map<String, ?> body) throws Exception {
        return mvc.post(url, "u1", body).read("$.retInfo");
    }

    @Test
    void processTypesCountTheirProcessesAndRefuseRepeatedNames() throws Exception {
        // The new type's id is read from the save response and used to attach a definition to it.
        String typeId = mvc.post("/processType/save", "u1", Map.of("processTypeName", name)).read("$.data.id");
        assertThat(retInfo("/processType/save", Map.of("processTypeName", name))).isEqualTo("类型名重复，请重试！");
        mvc.post("/processManager/save", "u1", Map.of("processName", name, "processCode", name + "c", "iconType", "i", "processTypeId", typeId));
        mvc.post("/processType/edit", "u1", Map.of("id", typeId, "processTypeName", name + "x"));
        // releNum is the number of definitions under the type: one was saved against typeId, so
        // the renamed type reports 1.
        assertThat(mvc.post("/processType/page", "u1", Map.of("processTypeName", name + "x")).<List<Integer>>read("$.data.list[*].releNum"))
                .containsExactly(1);
        mvc.post("/processType/del", "u1", Map.of("ids", List.of(typeId)));
        // After deletion, a search by the new name finds no type at all.
        assertThat(mvc.post("/processType/page", "u1", Map.of("processTypeName", name + "x")).<Integer>read("$.data.total")).isZero();
    }

    @Test
    void definitionsRefuseClashingNamesUndesignedPublishAndDeletingPublished() throws Exception {
        // No definition exists yet under this fresh name, so this refusal can only come from
        // processName and processCode being the same value.
        assertThat(retInfo("/processManager/save", Map.of("processName", name, "processCode", name, "iconType", "i")))
                .isEqualTo("流程名和流程编码不能重复！");
        // published saves the definition with code name + "-code", so the next two saves clash on
        // the name only and then on the code only.
        String id = mvc.published(name);
        assertThat(retInfo("/processManager/save", Map.of("processName", name, "processCode", "other" + name, "iconType", "i")))
                .isEqualTo("流程名不能重复！");
        assertThat(retInfo("/processManager/save", Map.of("processName", "other" + name, "processCode", name + "-code", "iconType", "i")))
                .isEqualTo("流程编码不能重复！");
        // A published definition cannot be deleted; the refusal arrives as retCode 00002 rather
        // than as an HTTP error.
        assertThat(mvc.call(HttpMethod.DELETE, "/processManager/del", "u1", Map.of("ids", List.of(id))).<String>read("$.retCode")).isEqualTo("00002");
        String draft = mvc.post("/processManager/save", "u1", Map.of("processName", name + "d", "processCode", name + "dc", "iconType", "i")).read("$.data.id");
        // A draft with no BPMN saved against it cannot be published.
        assertThat(retInfo("/processManager/publish", Map.of("id", draft))).isEqualTo("请设计流程！");

        mvc.post("/processManager/cancel", "u1", Map.of("id", id));
        // Cancelling takes the definition down, which sets processStatus back to 0 and allows the
        // delete that follows.
        assertThat(mvc.get("/processManager/findById", "u1", "id", id).<Integer>read("$.data.processStatus")).isZero();
        assertThat(mvc.call(HttpMethod.DELETE, "/processManager/del", "u1", Map.of("ids", List.of(id))).<String>read("$.retCode")).isEqualTo("00000");
        // Searching by name also matches the draft's name + "d", and the deleted definition no
        // longer appears, so only the draft is listed.
        assertThat(mvc.get("/processManager/page", "u1", "processName", name).<List<String>>read("$.data.list[*].id")).containsExactly(draft);
    }

    @Test
    void takingDownPublishedCountsAllOpenInstancesNotThePage() throws Exception {
        String id = mvc.published(name);
        mvc.post("/process/startProcess", "u1", Map.of("processManagerId", id));
        mvc.post("/process/startProcess", "u1", Map.of("processManagerId", id));
        // With pageSize 1, only one of the two open instances comes back in the list, while total
        // still counts both.
        DocumentContext open = mvc.post("/processManager/cancel", "u1", Map.of("id", id, "processStatus", 1, "pageNum", 1, "pageSize", 1));
        assertThat(open.<List<String>>read("$.data.processInstanceList")).hasSize(1);
        assertThat(open.<Integer>read("$.data.total")).isEqualTo(2);
    }

    @Test
    void renamingRedeploysNewestBpmnAndCopyDeploysItUnderItsOwnKey() throws Exception {
        String id = mvc.published(name);
        // Renaming a published definition deploys its newest BPMN again, so the deployment now
        // stored on the row carries the new name.
        mvc.post("/processManager/update", "u1", Map.of("id", id, "processName", name + "r", "processCode", name + "-code"));
        Map<String, Object> manager = jdbcTemplate.queryForMap("SELECT * FROM lc_process_manager WHERE id = ?", id);
        assertThat(repositoryService.createProcessDefinitionQuery().deploymentId((String) manager.get("process_deploy_id")).singleResult().getName())
                .isEqualTo(name + "r");
        // The original version plus the one made by the rename gives two versions.
        assertThat(mvc.get("/processMeta/page", "u1", "processManagerId", id).<Integer>read("$.data.total")).isEqualTo(2);

        String copy = mvc.post("/processManager/copy", "u1", Map.of("id", id, "processName", name + "c", "processCode", name + "cc", "iconType", "i"))
                .read("$.data.id");
        mvc.post("/processManager/update", "u1", Map.of("id", copy, "processName", name + "cr", "processCode", name + "cc"));
        // The copy gets its own definition key, so renaming it deploys under that key and leaves
        // the original's definition untouched.
        String copyKey = jdbcTemplate.queryForObject("SELECT process_definition_key FROM lc_process_manager WHERE id = ?", String.class, copy);
        assertThat(copyKey).isNotEqualTo(manager.get("process_definition_key"));
        assertThat(repositoryService.createProcessDefinitionQuery().processDefinitionKey(copyKey).latestVersion().singleResult().getName())
                .isEqualTo(name + "cr");
    }

    @Test
    void versionsAreListedShownAndDeleted() throws Exception {
        String id = mvc.published(name);
        // The published version has a deployment id.
        assertThat(mvc.get("/processMeta/info", "u1", "processManagerId", id).<String>read("$.data.processMeta.processDeployId")).isNotNull();
        // Saving a version adds a second row for the same definition; show and notShow set its
        // process_status to 1 and back to 0.
        String metaId = mvc.post("/processMeta/save", "u1", Map.of("processManagerId", id, "processName", name)).read("$.data.id");
        mvc.post("/processMeta/show", "u1", Map.of("id", metaId));
        assertThat(jdbcTemplate.queryForObject("SELECT process_status FROM lc_process_meta WHERE id = ?", Integer.class, metaId)).isEqualTo(1);
        mvc.post("/processMeta/notShow", "u1", Map.of("id", metaId));
        assertThat(jdbcTemplate.queryForObject("SELECT process_status FROM lc_process_meta WHERE id = ?", Integer.class, metaId)).isZero();
        mvc.post("/processMeta/del", "u1", Map.of("ids", List.of(metaId)));
        // Deleting the added version leaves only the published one, and its BPMN is read back to
        // deploy directly.
        assertThat(mvc.get("/processMeta/page", "u1", "processManagerId", id).<Integer>read("$.data.total")).isEqualTo(1);
        String bpmn = jdbcTemplate.queryForObject("SELECT process_content FROM lc_process_meta WHERE process_manager_id = ?", String.class, id);
        assertThat(mvc.post("/processManager/deployment", "u1", Map.of("processName", name, "processContent", bpmn)).<String>read("$.data.id")).isNotNull();
    }

    @Test
    void syncDeployerDeploysPendingRowsAndCountsFailures() throws Exception {
        String id = mvc.published(name);
        String bpmn = jdbcTemplate.queryForObject("SELECT process_content FROM lc_process_meta WHERE process_manager_id = ?", String.class, id);
        // Two pending rows (status 0) point at the same definition: one holds the published BPMN
        // under id name, the other holds broken XML under id name + "b".
        jdbcTemplate.update("INSERT INTO lc_process_syn_list (id, process_manager_id, process_name, process_content, status, create_time)"
                + " VALUES (?, ?, ?, ?, 0, NOW()), (?, ?, ?, '<broken/>', 0, NOW())", name, id, name, bpmn, name + "b", id, name);
        String done = "SELECT COUNT(*) FROM lc_process_syn_list WHERE id IN (?, ?) AND (status = 1 OR error_times > 0)";
        // Waits at most 30 × 500 ms = 15 s until both rows are handled, counting a row as handled
        // once it is marked deployed (status 1) or has a counted failure. If time runs out, the
        // assertions below still run and fail.
        for (int i = 0; i < 30 && jdbcTemplate.queryForObject(done, Integer.class, name, name + "b") < 2; i++) {
            Thread.sleep(500);
        }
        String deployId = jdbcTemplate.queryForObject("SELECT process_deploy_id FROM lc_process_manager WHERE id = ?", String.class, id);
        // The good row's deployment is recorded on the definition and named after the row's
        // process name plus ".bpmn".
        assertThat(repositoryService.createDeploymentQuery().deploymentId(deployId).singleResult().getName()).isEqualTo(name + ".bpmn");
        // The broken row stays undeployed, with a positive failure count.
        assertThat(jdbcTemplate.queryForObject("SELECT error_times FROM lc_process_syn_list WHERE id = ?", Integer.class, name + "b")).isPositive();
    }
}
