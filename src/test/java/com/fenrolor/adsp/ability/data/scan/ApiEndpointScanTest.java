/*
 * Integration tests of endpoint scanning, run in a full application context that listens on a free
 * real port. The test's SQL goes through its own JdbcTemplate on the camundaBpmDataSource pool.
 * The tests cover the application's own endpoints stored at start, the parameter positions of a
 * validated body and outward-path collisions between sub-apps. They also cover the Redis key
 * service, thread cleanup through the static SingletonConcurrentMap registries, a Git project scan
 * and the service-level skip of entries without a URI. Several tests delete the rows they use
 * before seeding them, so they can be rerun against the same database.
 */
package com.fenrolor.adsp.ability.data.scan;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.ability.data.scan.config.ApiEndpointCollector;
import com.fenrolor.adsp.common.vo.apiserver.ApiGroupIdVo;
import com.fenrolor.adsp.common.vo.apiserver.utils.SingletonConcurrentMap;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.SocketUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.method.HandlerMethod;

/**
 * Endpoint scanning: the program's own endpoints at start, the Redis key service, the thread clean
 * and a Git project's sources (the Git server's stand-in, stubs/). This class listens on a real
 * port, so that the scan reaches the program's /scan routes over HTTP.
 */
@Order(Integer.MAX_VALUE)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
class ApiEndpointScanTest {

    @DynamicPropertySource
    static void freePort(DynamicPropertyRegistry registry) {
        // The port is picked before the context starts and captured in the lambda, so the
        // DEFINED_PORT server binds to this one fixed value.
        int port = SocketUtils.findAvailableTcpPort();
        registry.add("server.port", () -> port);
    }

    @Autowired
    private MockMvc mockMvc;

    /**
     * Set by the injected platform method below rather than autowired directly, so it is bound to
     * the named pool.
     */
    private JdbcTemplate jdbcTemplate;

    /** The test's own SQL runs on the platform database's plain pool, not through the program's SQL path. */
    @Autowired
    void platform(@Qualifier("camundaBpmDataSource") DataSource platform) {
        jdbcTemplate = new JdbcTemplate(platform);
    }

    @Autowired
    private ApiEndpointCollector apiEndpointCollector;

    @Autowired
    private IApiManagementService iApiManagementService;

    /**
     * Its active count tells when background scan work started by the application has finished.
     */
    @Autowired
    @Qualifier("globalTaskExecutor")
    private ThreadPoolTaskExecutor globalTaskExecutor;

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Polls up to 120 times at 500 ms intervals, about 60 seconds in all, stopping early once the
     * condition holds. The final assertion makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            Thread.sleep(500);
        }
        assertThat(done.getAsBoolean()).isTrue();
    }

    private Long idOf(String apiUri, String app) {
        // MAX(id) picks the newest live row for that URI and sub-app. Because it is an aggregate
        // it returns one row with null when nothing matches, which the tests check with isNull.
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM api_engine_apis WHERE api_uri = ? AND front_sub_app_code = ? AND del_flag = 0", Long.class, apiUri, app);
    }

    /**
     * Deletes the APIs of sub-app order-app with their routes, so that no route left behind blocks a scan's publish.
     */
    private void clearOrderApp() {
        // Routes are deleted first, because the subquery finds them through the APIs that the next
        // statement removes.
        jdbcTemplate.update("DELETE FROM api_engine_gateway_config WHERE api_id IN (SELECT id FROM api_engine_apis WHERE front_sub_app_code = 'order-app')");
        jdbcTemplate.update("DELETE FROM api_engine_apis WHERE front_sub_app_code = 'order-app'");
    }

    private void insertApi(long id, String apiUri, String app) {
        // Seeds a status 1, type 1 GET API named 'old' in demo-project whose outward URI equals
        // its inner URI.
        jdbcTemplate.update("INSERT INTO api_engine_apis (id, api_uri, out_api_uri, api_name, api_type, status, del_flag, front_sub_app_code, project_id, request_method) "
                + "VALUES (?, ?, ?, 'old', 1, 1, 0, ?, 'demo-project', 'GET')", id, apiUri, apiUri, app);
    }

    @Test
    void ownEndpointsAreStoredPublishedAndUpdatedInPlace() throws Exception {
        // Counts live, published (status 4) type 1 rows for /apiGroup/list of this application
        // that have a live gateway route.
        String published = "SELECT COUNT(*) FROM api_engine_apis a JOIN api_engine_gateway_config g ON g.api_id = a.id AND g.del_flag = 0 "
                + "WHERE a.api_uri = '/apiGroup/list' AND a.api_type = 1 AND a.status = 4 AND a.del_flag = 0 AND a.front_sub_app_code = ?";
        // Waits until the startup scan has published the endpoint and the executor is idle, so the
        // rescan below does not race the startup work.
        waitFor(() -> jdbcTemplate.queryForObject(published, Integer.class, applicationName) == 1 && globalTaskExecutor.getActiveCount() == 0);
        Long list = idOf("/apiGroup/list", applicationName);
        // The scan stored groupCode as a parameter of /apiGroup/list at position 0.
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM api_engine_parameter WHERE api_id = ? AND table_field_name = 'groupCode' AND position = 0 AND del_flag = 0",
                Integer.class, list)).isPositive();
        // /thread/clean is not stored among the application's own endpoints.
        assertThat(idOf("/thread/clean", applicationName)).isNull();

        // Removes any leftover row 7001 so the insert below does not hit a duplicate key on a
        // rerun.
        jdbcTemplate.update("DELETE FROM api_engine_apis WHERE id = 7001");
        // An endpoint the application does not expose, so the next scan should mark it deleted.
        insertApi(7001, "/removed/endpoint", applicationName);
        // Runs the own-endpoint scan again directly, outside of startup.
        apiEndpointCollector.endPointMessage();
        // The same id as before shows the existing row was updated in place rather than inserted
        // again.
        assertThat(idOf("/apiGroup/list", applicationName)).isEqualTo(list);
        assertThat(jdbcTemplate.queryForObject("SELECT del_flag FROM api_engine_apis WHERE id = 7001", Integer.class)).isEqualTo(1);
    }

    /** A handler whose body is also validated, as the scan reads it. */
    void save(@RequestBody @Validated ApiGroupIdVo body) {
    }

    @Test
    void aValidatedRequestBodyIsListedAsBodyOnly() throws Exception {
        // Wraps the save handler declared above in a HandlerMethod so the collector reads its
        // parameters as it would a controller's.
        Method save = ApiEndpointScanTest.class.getDeclaredMethod("save", ApiGroupIdVo.class);
        // Every parameter listed has position "1", unlike the position 0 stored for groupCode of
        // /apiGroup/list.
        assertThat(apiEndpointCollector.inParam(new HandlerMethod(this, save)))
                .isNotEmpty().allMatch(param -> "1".equals(param.getPosition()));
    }

    @Test
    void aScannedApiWhoseOutwardPathIsTakenStaysUnpublished() throws Exception {
        // Clears the route and APIs from earlier runs so the first posting can publish the path
        // again.
        jdbcTemplate.update("DELETE FROM api_engine_gateway_config WHERE route_predicates = 'Path=/taken/path'");
        jdbcTemplate.update("DELETE FROM api_engine_apis WHERE front_sub_app_code IN ('taken-a', 'taken-b')");
        // One scanned GET endpoint in JSON, with the sub-app name filled in through String.format.
        String endpoints = "[{\"url\":\"/taken/path\",\"methodType\":\"GET\",\"methodName\":\"taken\",\"projectId\":\"demo-project\",\"applicationName\":\"%s\"}]";
        // The same URL is posted for two sub-apps in turn, and the responses are not checked. Only
        // the stored statuses below decide the test.
        for (String app : new String[]{"taken-a", "taken-b"}) {
            mockMvc.perform(post("/scan/apabilitylayer").header("projectId", "demo-project").header("userId", "u1")
                    .contentType(MediaType.APPLICATION_JSON).content(String.format(endpoints, app)));
        }
        // The first sub-app's API was published (status 4).
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM api_engine_apis WHERE id = ?", Integer.class, idOf("/taken/path", "taken-a"))).isEqualTo(4);
        // The second sub-app's API stays at status 1 because the outward path already had a route.
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM api_engine_apis WHERE id = ?", Integer.class, idOf("/taken/path", "taken-b"))).isEqualTo(1);
    }

    @Test
    void redisKeyIsWrittenReadAndDeleted() throws Exception {
        // The nanoTime suffix gives each run its own key, so no earlier value can satisfy the
        // reads.
        String key = "scan:test:" + System.nanoTime();
        // Status 2 writes v1 under the key.
        mockMvc.perform(get("/scan/redisKeyValue").param("redisKey", key).param("redisValue", "v1").param("status", "2"));
        // Status 1 reads the key back.
        mockMvc.perform(get("/scan/redisKeyValue").param("redisKey", key).param("redisValue", "").param("status", "1"))
                .andExpect(jsonPath("$.data").value("v1"));
        // Status 3 deletes the key, so the following read returns no data.
        mockMvc.perform(get("/scan/redisKeyValue").param("redisKey", key).param("redisValue", "").param("status", "3"));
        mockMvc.perform(get("/scan/redisKeyValue").param("redisKey", key).param("redisValue", "").param("status", "1"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void threadCleanStopsTheRegisteredThreadAndRemovesOnlyItsClone() throws Exception {
        // The clone lives inside a temporary parent, so the test can check that cleanup removes
        // the clone and keeps the parent.
        File parent = Files.createTempDirectory("scan-clean").toFile();
        File clone = new File(parent, "repo");
        // Sleeps for 60 seconds and returns at once on interrupt, so it only finishes within the
        // join below if the clean call stops it.
        Thread scan = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        scan.start();
        // Registers the thread under the application name that the clean request names.
        SingletonConcurrentMap.getInstance().put("clean-test", scan);
        // Git.init creates a real repository at the clone path, registered under the same name as
        // the thread.
        SingletonConcurrentMap.getProjectDirectory().put("clean-test", Git.init().setDirectory(clone).call().getRepository());

        mockMvc.perform(post("/thread/clean").contentType(MediaType.APPLICATION_JSON).content("{\"applicationName\":\"clean-test\"}"));
        // Waits at most 5 seconds, so a thread that was not stopped is still alive at the check.
        scan.join(5000);
        assertThat(scan.isAlive()).isFalse();
        assertThat(clone).doesNotExist();
        assertThat(parent).exists();
    }

    @Test
    void gitProjectControllersBecomeApisPairedByUri() throws Exception {
        // Starts from no order-app rows, then seeds one endpoint the project still has and one it
        // no longer has.
        clearOrderApp();
        insertApi(7002, "/order/save", "order-app");
        insertApi(7003, "/order/old", "order-app");

        // Scans Git project 1 as demo-project and expects the success code.
        mockMvc.perform(post("/scan/gitProject").header("projectId", "demo-project").header("userId", "u1")
                        .contentType(MediaType.APPLICATION_JSON).content("{\"projectId\":\"1\"}"))
                .andExpect(jsonPath("$.retCode").value("00000"));

        // /order/save kept id 7002, so scanned controllers are matched to existing rows by URI.
        assertThat(idOf("/order/save", "order-app")).isEqualTo(7002L);
        // The required amount field of the save endpoint is stored with must_flag 1 and
        // parameter_type 0.
        assertThat(jdbcTemplate.queryForObject("SELECT must_flag FROM api_engine_parameter WHERE api_id = 7002 AND table_field_name = 'amount' AND parameter_type = 0 AND del_flag = 0",
                Integer.class)).isEqualTo(1);
        // After the scan, neither the in-memory registry nor Redis still holds the project's scan
        // key.
        assertThat(SingletonConcurrentMap.getInstance()).doesNotContainKey("scan:git:projectId:1");
        mockMvc.perform(get("/scan/redisKeyValue").param("redisKey", "scan:git:projectId:1").param("redisValue", "").param("status", "1"))
                .andExpect(jsonPath("$.data").doesNotExist());
        // /order/list had no row before, so this is a new API, and it was published (status 4).
        Long list = idOf("/order/list", "order-app");
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM api_engine_apis WHERE id = ?", Integer.class, list)).isEqualTo(4);
        // Its amount field at position 1 is stored with field type INT.
        assertThat(jdbcTemplate.queryForObject("SELECT field_type FROM api_engine_parameter WHERE api_id = ? AND table_field_name = 'amount' AND position = 1",
                String.class, list)).isEqualTo("INT");
        // /order/old is absent from the project's sources, so its row was marked deleted.
        assertThat(jdbcTemplate.queryForObject("SELECT del_flag FROM api_engine_apis WHERE id = 7003", Integer.class)).isEqualTo(1);
    }

    @Test
    void gitScanEntryWithoutAnOutwardUriIsNotStored() {
        clearOrderApp();
        // A root entry of type 1 with empty inner and outward URIs, passed straight to the service
        // rather than through HTTP.
        ApiAddDataSourceVo root = JSON.parseObject("{\"apiType\":1,\"operationType\":3,\"frontSubAppCode\":\"order-app\",\"projectCode\":\"demo\","
                + "\"apiName\":\"index\",\"apiUri\":\"\",\"outApiUri\":\"\"}", ApiAddDataSourceVo.class);
        iApiManagementService.selectAppUrl(Arrays.asList(root), "u1", "Tom", "demo-project");
        // No live order-app row with an empty api_uri was written.
        assertThat(idOf("", "order-app")).isNull();
    }
}
