package com.fenrolor.adsp.ability.approval.common;

import static org.assertj.core.api.Assertions.assertThat;

import com.jayway.jsonpath.DocumentContext;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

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
 * Processes run on the embedded engine from the process hall: start, the gateway, to-do lists,
 * completion, carbon copies, notifications, drafts, task actions, urging and evaluation.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApprovalFlowTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("camundaBpmDataSource")
    private DataSource platform;

    @Value("${ums.dbname}")
    private String umsDb;

    private ApprovalMvc mvc;

    /**
     * Id of the definition published for the current test; every start call refers to it.
     */
    private String processId;

    @BeforeEach
    void publishedProcess() throws Exception {
        mvc = new ApprovalMvc(mockMvc, platform, umsDb);
        // Publishing before each test gives every test its own engine key as well as its own name.
        processId = mvc.published("leave-" + UUID.randomUUID().toString().substring(0, 8));
    }

    /** Starts the process as u1 and completes the first task with the given days, sending the next node to u2. */
    private String startAndApply(int days, String nextKey) throws Exception {
        // The start response carries only the first task's id, so the instance id is read from the
        // task info.
        String taskId = mvc.post("/process/startProcess", "u1", Map.of("processManagerId", processId)).read("$.data.taskId");
        String instanceId = mvc.call(HttpMethod.GET, "/process/getCurrentTaskInfo?taskId=" + taskId, "u1", null).read("$.data.processInstanceId");
        // days goes into the process variables that the gateway reads. userList assigns u2 to the
        // chosen next node, so the next task lands in u2's to-do list.
        mvc.post("/process/completeTask", "u1", Map.of("taskId", taskId, "sceneType", 1, "message", "apply",
                "processParam", Map.of("days", days), "userList", List.of(Map.of("key", nextKey, "userList", List.of("u2")))));
        return instanceId;
    }

    private String todo(String userId, String instanceId) throws Exception {
        // The to-do list is filtered to this instance, so tasks from other tests do not interfere.
        // An empty match gives null, which lets callers check that a user has nothing open.
        List<String> ids = mvc.get("/process/getTaskList", userId, "userId", userId)
                .read("$.data.list[?(@.processInstanceId == '" + instanceId + "')].taskId");
        return ids.isEmpty() ? null : ids.get(0);
    }

    @Test
    void processRunsFromHallThroughGatewayToCompletion() throws Exception {
        // An empty processName filter lists every definition in the hall, and the new one must be
        // among them.
        assertThat(mvc.get("/process/page", "u1", "processName", "").<List<String>>read("$.data.list[*].id")).contains(processId);
        // The gateway branches on days: before the start, 5 days leads to Activity_boss, while on
        // the started task 2 days leads to Activity_leader.
        assertThat(mvc.post("/process/getFirstOrgInfo", "u1", Map.of("processManagerId", processId, "processParam", Map.of("days", 5)))
                .<List<String>>read("$.data[*].key")).containsExactly("Activity_boss");
        String taskId = mvc.post("/process/startProcess", "u1", Map.of("processManagerId", processId)).read("$.data.taskId");
        assertThat(mvc.post("/process/getOrgInfo", "u1", Map.of("taskId", taskId, "processParam", Map.of("days", 2)))
                .<List<String>>read("$.data[*].key")).containsExactly("Activity_leader");
        String instanceId = mvc.call(HttpMethod.GET, "/process/getCurrentTaskInfo?taskId=" + taskId, "u1", null).read("$.data.processInstanceId");
        mvc.post("/process/completeTask", "u1", Map.of("taskId", taskId, "sceneType", 1, "message", "apply",
                "processParam", Map.of("days", 2), "userList", List.of(Map.of("key", "Activity_leader", "userList", List.of("u2")))));
        // startProcess sets the processId variable that the process filters read
        assertThat(mvc.get("/process/getAllProcessList", "u1", "processManagerId", processId)
                .<List<String>>read("$.data.list[*].processInstanceId")).containsExactly(instanceId);
        // Completing the first task records exactly one outgoing message for that task.
        assertThat(jdbcTemplate.queryForList("SELECT type_code FROM lc_task_msg_send WHERE task_id = ?", String.class, taskId))
                .containsExactly("approval_executor_Nailing");

        String leaderTask = todo("u2", instanceId);
        DocumentContext current = mvc.call(HttpMethod.GET, "/process/getCurrentTaskInfo?taskId=" + leaderTask, "u2", null);
        // The start user's name comes from the seeded user row for u1.
        assertThat(current.<String>read("$.data.startUserName")).isEqualTo("Ann");
        assertThat(current.<String>read("$.data.processManagerId")).isEqualTo(processId);
        // With an empty parameter map, the leader's only next node is the end event.
        assertThat(mvc.post("/process/getOrgInfo", "u2", Map.of("taskId", leaderTask, "processParam", Map.of()))
                .<List<String>>read("$.data[*].key")).containsExactly("Event_end");
        // sceneType 2 with no userList completes the leader's task, which ends the instance.
        mvc.post("/process/completeTask", "u2", Map.of("taskId", leaderTask, "sceneType", 2, "message", "ok"));

        DocumentContext copies = mvc.get("/processCopyMsg/page", "u1", "processName", "");
        // At the end the starter u1 receives the carbon copy.
        assertThat(copies.<List<String>>read("$.data.list[?(@.processInstanceId == '" + instanceId + "')].processUserId")).containsExactly("u1");
        assertThat(mvc.get("/process/getProcessList", "u1", "status", "1").<List<String>>read("$.data.list[*].processInstanceId")).contains(instanceId);
        assertThat(mvc.get("/process/getHisTaskList", "u2", "userId", "u2").<List<String>>read("$.data.list[*].taskId")).contains(leaderTask);
        assertThat(mvc.get("/process/getHisTaskInfo", "u2", "taskId", leaderTask).<String>read("$.data.processInstanceId")).isEqualTo(instanceId);
        // Both log entries carry org R&D, because u1 and u2 are both seeded into org o1.
        assertThat(mvc.get("/process/getTaskLog", "u1", "processInstanceId", instanceId).<List<String>>read("$.data[*].orgName"))
                .containsExactly("R&D", "R&D");
        assertThat(mvc.get("/process/getHisProcessInfo", "u1", "processInstanceId", instanceId).<String>read("$.data.processName")).isNotNull();
    }

    @Test
    void parallelGatewayOffersEveryBranch() throws Exception {
        // Five days sends the first task to Activity_boss; from there the parallel gateway offers
        // both the HR and finance branches at once.
        String instanceId = startAndApply(5, "Activity_boss");
        assertThat(mvc.post("/process/getOrgInfo", "u2", Map.of("taskId", todo("u2", instanceId), "processParam", Map.of("days", 5)))
                .<List<String>>read("$.data[*].key")).containsExactlyInAnyOrder("Activity_hr", "Activity_fin");
    }

    @Test
    void startAndCompleteInOneStepAndStartDrafts() throws Exception {
        // Two drafts are saved so that a page of size 1 can show one row while total still counts
        // more than one.
        mvc.post("/process/saveDraft", "u3", Map.of("draftType", 1, "processManagerId", processId, "draftData", "{}"));
        String draftId = mvc.post("/process/saveDraft", "u3", Map.of("draftType", 1, "processManagerId", processId, "draftData", "{}")).read("$.data.id");
        DocumentContext drafts = mvc.call(HttpMethod.GET, "/process/getProcessList?status=3&pageNum=1&pageSize=1", "u3", null);
        assertThat(drafts.<List<String>>read("$.data.list[*].processDraftId")).hasSize(1);
        assertThat(drafts.<Integer>read("$.data.total")).isGreaterThan(1);
        assertThat(mvc.get("/process/getProcessList", "u3", "status", "3").<List<String>>read("$.data.list[*].processDraftId")).contains(draftId);
        // drafts count only where they are listed
        assertThat(mvc.get("/process/getProcessList", "u3", "status", "2").<Integer>read("$.data.total")).isZero();
        mvc.call(HttpMethod.DELETE, "/process/delDraft", "u3", Map.of("processDraftId", draftId));
        assertThat(mvc.get("/process/getProcessList", "u3", "status", "3").<List<String>>read("$.data.list[*].processDraftId")).doesNotContain(draftId);

        // formMeta comes from the start node of the test BPMN.
        assertThat(mvc.post("/process/getStartInfo", "u1", Map.of("processManagerId", processId)).<String>read("$.data.formMeta")).isEqualTo("form1");
        // checkComplete answers retCode 00002 for this definition.
        assertThat(mvc.post("/process/checkComplete", "u1", Map.of("processManagerId", processId)).<String>read("$.retCode")).isEqualTo("00002");
        mvc.post("/process/startProcessAndCompleteTask", "u3", Map.of("processManagerId", processId, "message", "apply",
                "processParam", Map.of("days", 1), "userList", List.of(Map.of("key", "Activity_leader", "userList", List.of("u2")))));
        // startProcessAndCompleteTask starts the instance and completes its first task in one
        // call; u3 is the only starter under this fresh definition.
        assertThat(mvc.get("/process/getAllProcessList", "u3", "processManagerId", processId).<List<String>>read("$.data.list[*].startUserId"))
                .containsExactly("u3");
    }

    @Test
    void taskActionsBackTransferRefuseAndCancel() throws Exception {
        String instanceId = startAndApply(5, "Activity_boss");
        String taskId = todo("u2", instanceId);
        // With backSponsor "0", u2 is refused the return to the applicant on permission grounds.
        assertThat(mvc.post("/process/backToStart", "u2", Map.of("taskId", taskId, "status", 2, "backSponsor", "0")).<String>read("$.retInfo"))
                .isEqualTo("退回申请人-无权限！");
        mvc.post("/process/transferTask", "u2", Map.of("taskId", taskId, "userId", "u3", "transferPerson", "1", "reason", "away"));
        // A transfer keeps the same task id and moves it into u3's list.
        assertThat(todo("u3", instanceId)).isEqualTo(taskId);
        mvc.post("/process/backToStart", "u3", Map.of("taskId", taskId, "message", "redo"));
        // After u3 sends the task back to the start, u1 has an open task on the instance again.
        assertThat(todo("u1", instanceId)).isNotNull();
        // The log names every user who acted on the instance: Ann, Bob and Cid.
        assertThat(mvc.get("/process/getTaskLog", "u1", "processInstanceId", instanceId).<List<String>>read("$.data[*].userName"))
                .containsExactlyInAnyOrder("Ann", "Bob", "Cid");

        mvc.post("/process/refuseToHandleProcess", "u1", Map.of("processInstanceId", instanceId, "message", "no"));
        assertThat(mvc.get("/process/getHisProcessInfo", "u1", "processInstanceId", instanceId).<String>read("$.data.status")).isEqualTo("拒绝办理");
        // A second instance is started because the first one has just been refused.
        String other = startAndApply(5, "Activity_boss");
        mvc.post("/process/cancelProcess", "u1", Map.of("processInstanceId", other, "message", "drop"));
        // The cancelled instance is listed in u1's status 2 list.
        assertThat(mvc.get("/process/getProcessList", "u1", "status", "2").<List<String>>read("$.data.list[*].processInstanceId")).contains(other);
    }

    @Test
    void urgingAndOneEvaluationPerProcess() throws Exception {
        String instanceId = startAndApply(5, "Activity_boss");
        // The press info lists the instance's open tasks; the first one is u2's boss task.
        String taskId = mvc.get("/press/getPressInfo", "u1", "processInstanceId", instanceId).read("$.data.taskList[0].taskId");
        mvc.post("/press/pressToSb", "u1", Map.of("pressInfo", "hurry", "pressUser", List.of(Map.of("taskId", taskId, "pressUserId", "u2", "pressUserName", "Bob"))));
        assertThat(mvc.get("/press/getPressList", "u1", "taskId", taskId).<List<String>>read("$.data[*].processInstanceId")).containsExactly(instanceId);
        // After the press, u2's to-do row for that task carries hasPress 1.
        assertThat(mvc.get("/process/getTaskList", "u2", "userId", "u2").<List<Integer>>read("$.data.list[?(@.taskId == '" + taskId + "')].hasPress"))
                .containsExactly(1);

        assertThat(mvc.post("/comment/addComment", "u1", Map.of("processId", instanceId, "grade", 4)).<String>read("$.retCode")).isEqualTo("00000");
        // Only one evaluation is allowed per process: the second is refused and the stored grade
        // stays 4.
        assertThat(mvc.post("/comment/addComment", "u1", Map.of("processId", instanceId, "grade", 1)).<String>read("$.retInfo")).isEqualTo("流程已评价！");
        assertThat(mvc.get("/comment/getComment", "u1", "processId", instanceId).<Integer>read("$.data.grade")).isEqualTo(4);
    }
}
