/*
 * Runs the rule engine's data plug-ins end to end: each test stores object sources and a linear
 * rule chain in the platform database, triggers the chain over HTTP through MockMvc, and checks
 * the response and the rows left in the business store. settings chooses the server port and
 * plug-in folder before the context starts, and StoredPlugin builds a jar and its database row
 * during startup so the loader finds them. businessTableAndModel runs before every test: it
 * empties logic_order, rebuilds the project's Request source and registers the order model with
 * the data-model service, so tests can rely on that state. Event and plug-in tests resend on the
 * bus and poll because the handling is asynchronous.
 */
package com.fenrolor.adsp.logic.logic;

import static org.hamcrest.Matchers.hasLength;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.common.vo.abilityrule.RuleObjectVo;
import com.fenrolor.adsp.logic.logic.component.custom_plugin.PluginRegistry;
import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.adsp.logic.logic.service.CustomPluginInfoSdkService;
import com.fenrolor.adsp.logic.logic.service.IResolverExcelService;
import com.fenrolor.adsp.logic.logic.service.RuleObjectSdkService;
import com.fenrolor.adsp.logic.logic.service.impl.RuleSdkDynamicService;
import com.alibaba.fastjson.JSON;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.sql.DataSource;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.autoconfigure.sql.init.SqlDataSourceScriptDatabaseInitializer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The rule engine's data plug-ins, each in a chain stored as a designer graph and triggered over
 * HTTP, on the business store "biz" (database adsp_biz, see the test settings); the data-model and
 * file services are their stand-ins in stubs/. This class listens on a real port, so that the
 * dictionary look-up and the http plug-in reach the program's own routes.
 */
@Order(Integer.MAX_VALUE)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
@Import(RuleDataPluginsTest.StoredPlugin.class)
class RuleDataPluginsTest {

    /**
     * Static because both the static settings method and the static StoredPlugin configuration
     * read it.
     */
    @TempDir
    static Path pluginRoot;

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) throws Exception {
        // Binding port 0 lets the operating system pick a free port; the socket is closed so that
        // the server, started on DEFINED_PORT, can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            registry.add("server.port", () -> port);
        }
        registry.add("export-config.throw-error", () -> "1");
        // StoredPlugin writes its jar under this root, at PROJECT/plug1/plug1.jar.
        registry.add("custom-plugin-config.jar-path", () -> pluginRoot.toString());
        registry.add("custom-plugin-config.dep-path", () -> "lib");
    }

    /**
     * Project id used on every stored row and in every projectId header, so the rows and the
     * requests meet.
     */
    static final String PROJECT = "logic-data";

    @Autowired
    MockMvc mockMvc;

    /** The test's rows, written to the databases directly: the program's SQL path (ShardingSphere) refuses REPLACE. */
    JdbcTemplate jdbcTemplate;

    @Autowired
    void platformDatabase(@Qualifier("camundaBpmDataSource") DataSource platform) {
        // Uses camundaBpmDataSource, the platform database that holds the rule, source, chain,
        // data_model and plug-in tables written by these tests.
        jdbcTemplate = new JdbcTemplate(platform);
    }

    /**
     * Base URL of the data-model service that models, data sources and field types are posted to.
     */
    @Value("${adsp-model.data-model-url}")
    String dataModelService;

    /**
     * Base URL of the file service; sdkServicesReadRuleObjectsPluginsTableColumnsAndExcelFiles
     * uploads a workbook to it.
     */
    @Value("${spring.cloud.discovery.client.simple.instances.adsp-file[0].uri}")
    String fileService;

    @Autowired
    RuleObjectSdkService ruleObjectSdkService;

    @Autowired
    CustomPluginInfoSdkService customPluginInfoSdkService;

    @Autowired
    RuleSdkDynamicService ruleSdkDynamicService;

    @Autowired
    IResolverExcelService resolverExcelService;

    /**
     * Event bus used to publish the business event and the plug-in unload message.
     */
    @Autowired
    GreenChanel greenChanel;

    @Autowired
    DynamicDataSourceConfig dynamicDataSourceConfig;

    /** The business store "biz". */
    JdbcTemplate biz;

    /** A REPLACE INTO that both dialects take: deletes the row whose first column is the first value, then inserts. */
    void replace(String insert, Object... values) {
        // Splitting on spaces, parentheses and commas turns "INSERT INTO rule_chain (id, ..." into
        // INSERT, INTO, rule_chain, id, ..., so words[2] is the table and words[3] the first
        // column. Every caller therefore starts with that exact shape and binds the first column's
        // value first.
        String[] words = insert.split("[ (,]+");
        jdbcTemplate.update("DELETE FROM " + words[2] + " WHERE " + words[3] + " = ?", values[0]);
        jdbcTemplate.update(insert, values);
    }

    @BeforeEach
    void businessTableAndModel() throws Exception {
        biz = new JdbcTemplate(dynamicDataSourceConfig.testDruidDataSource("biz"));
        // Calls the program's own route for the project; its response is not checked.
        mockMvc.perform(post("/key/add/DB").header("projectId", PROJECT));
        // Drops the project's sources, so each test sees only the sources it stores itself.
        jdbcTemplate.update("DELETE FROM rule_source_base WHERE project_id = ?", PROJECT);
        objectSource(1300, "Request", "id:String", "name:String", "amount:Integer", "speed:Integer", "level:Integer");
        biz.execute("CREATE TABLE IF NOT EXISTS logic_order (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255),"
                + " amount INT, create_by VARCHAR(64), project_id VARCHAR(64))");
        biz.execute("DELETE FROM logic_order");
        // name carries secretType "1"; the template tests expect its stored value not to match the
        // plain text.
        String fields = "[{\"fieldCname\":\"id\",\"fieldType\":\"varchar\",\"fieldIsKey\":1},{\"fieldCname\":\"name\",\"fieldType\":\"varchar\",\"secretType\":\"1\"},"
                + "{\"fieldCname\":\"amount\",\"fieldType\":\"int\"},{\"fieldCname\":\"create_by\",\"fieldType\":\"varchar\"},{\"fieldCname\":\"project_id\",\"fieldType\":\"varchar\"}]";
        replace("INSERT INTO data_model (id, model_name, re_table_name, datasource_id, model_json) VALUES (?, ?, ?, ?, ?)",
                "logic-order", "order", "logic_order", "biz", "{\"fields\":" + fields + "}");
        RestTemplate stub = new RestTemplate();
        // The same model is registered with the data-model service, along with the biz data source
        // and the mapping from varchar to String and from int to Integer.
        stub.postForObject(dataModelService + "/model/v1/dataModel/save", Map.of("id", "logic-order", "modelName", "order",
                "datasourceId", "biz", "fields", JSON.parseArray(fields)), Map.class);
        stub.postForObject(dataModelService + "/model/v1/dataSourceInfo/save", Map.of("id", "biz", "typeIdDataSource", "mysql",
                "driveClass", "com.mysql.cj.jdbc.Driver"), Map.class);
        for (String[] type : new String[][]{{"varchar", "String"}, {"int", "Integer"}}) {
            stub.postForObject(dataModelService + "/model/v1/dataBaseFieldType/save", Map.of("id", type[0], "dataSourceTypeId", "mysql",
                    "name", type[0], "javaObjectType", type[1]), Map.class);
        }
    }

    /** An object source of the project: its fields are name:dataType pairs. */
    void objectSource(long id, String name, String... fields) {
        source(id, name, 1);
        // Old fields are removed first, because replace only replaces the source row itself.
        jdbcTemplate.update("DELETE FROM rule_variate_object WHERE source_base_id = ?", id);
        for (int i = 0; i < fields.length; i++) {
            String[] field = fields[i].split(":");
            // Field ids are derived from the source id, for example 1300 → 130000 to 130004, so
            // each source's fields do not collide; the title is the field name.
            jdbcTemplate.update("INSERT INTO rule_variate_object (id, source_base_id, field_name, data_type, title, del_flag) VALUES (?, ?, ?, ?, ?, 0)",
                    id * 100 + i, id, field[0], field[1], field[0]);
        }
    }

    void source(long id, String name, int sourceType) {
        // The source type is stored as given: 1 for object sources, and 2 or 3 where the tests
        // pass them.
        replace("INSERT INTO rule_source_base (id, source_name, source_category, source_type, scope_type, project_id, del_flag)"
                + " VALUES (?, ?, 1, ?, 'project', ?, 0)", id, name, sourceType, PROJECT);
    }

    /** Stores chain id as a sequence of nodes (name, node data), from start to return. */
    void chain(long id, String... nodes) {
        JSONArray nodeList = new JSONArray();
        JSONArray edges = new JSONArray();
        // Arguments come in name/data pairs, so an odd count fails on nodes[i + 1]. Nodes get ids
        // n0, n2, n4 and so on, and each edge links the previous node to the current one, giving a
        // straight line from the first node to the last.
        for (int i = 0; i < nodes.length; i += 2) {
            JSONObject properties = new JSONObject();
            properties.put("nodeId", nodes[i]);
            properties.put("nodeData", nodes[i + 1]);
            nodeList.add(Map.of("id", "n" + i, "type", "CommonNode", "properties", properties));
            if (i > 0) {
                edges.add(Map.of("id", "e" + i, "sourceNodeId", "n" + (i - 2), "targetNodeId", "n" + i));
            }
        }
        replace("INSERT INTO rule_chain (id, chain_name, project_id, del_flag) VALUES (?, ?, ?, 0)", id, "chain" + id, PROJECT);
        // The graph is stored as JSON of nodes and edges in rule_chain_logic_data, keyed by the
        // chain id.
        replace("INSERT INTO rule_chain_logic_data (rule_id, logic_data) VALUES (?, ?)", id,
                new JSONObject(Map.of("nodes", nodeList, "edges", edges)).toJSONString());
    }

    /** Chain chainId: insert Request by the model's template, read the row back by its new id, page the rows; returns returnType. */
    void templateChain(long chainId, long sourceId, String model, String returnType) {
        // Uses three ids in a row: sourceId for order, sourceId + 1 for newId, and sourceId + 2
        // for page with total and list.
        objectSource(sourceId, "order", "id:String", "name:String", "amount:Integer");
        source(sourceId + 1, "newId", 3);
        objectSource(sourceId + 2, "page", "total:Integer", "list:List");
        // The chain inserts Request and receives the new key in newId, reads that row into order,
        // then pages rows matching Request into page, ordered by amount descending.
        chain(chainId, "start", "[\"Request\",\"order\",\"newId\",\"page\"]",
                "insertTemplate", "{\"dataModelId\":\"" + model + "\",\"entitySource\":\"Request\",\"receiveSource\":\"newId\"}",
                "selectByPrimaryTemplate", "{\"dataModelId\":\"" + model + "\",\"idSouce\":\"newId\",\"inputFlag\":false,\"receiveSource\":\"order\"}",
                "byPageTemplate", "{\"dataModelId\":\"" + model + "\",\"selectSource\":\"Request\",\"receiveSource\":\"page\","
                        + "\"orderField\":[{\"fieldName\":\"amount\",\"orderDirection\":\"desc\"}]}",
                "return", "{\"returnType\":\"" + returnType + "\"}");
    }

    @Test
    void templatesInsertEncryptedRowThenReadItBackAndPage() throws Exception {
        templateChain(1310, 1302, "logic-order", "order");

        mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1310").header("userName", "tester").header("projectId", PROJECT)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"pen\",\"amount\":3}"))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.name").value("pen"))
                .andExpect(jsonPath("$.data.id", hasLength(32)));
        // The stored name no longer starts with "pen", while create_by and project_id come from
        // the userName and projectId headers.
        assertThat(biz.queryForObject("SELECT CONCAT(name, ':', create_by, ':', project_id) FROM logic_order", String.class))
                .doesNotStartWith("pen").endsWith(":tester:" + PROJECT);
    }

    /** The same templates on the store "pg" of the PostgreSQL test settings: double-quoted names, pgcrypto, LIMIT ... OFFSET. */
    @Test
    void templatesOnAPostgresqlStore() throws Exception {
        // Skipped unless the settings define a store named pg.
        Assumptions.assumeTrue(dynamicDataSourceConfig.containsShardingModel("pg"));
        JdbcTemplate pg = new JdbcTemplate(dynamicDataSourceConfig.testDruidDataSource("pg"));
        pg.execute("CREATE TABLE IF NOT EXISTS logic_order (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), amount INT, create_by VARCHAR(64), project_id VARCHAR(64))");
        pg.execute("DELETE FROM logic_order");
        // Row p0, with amount 1, ends up second on the page, behind the new row with amount 3.
        pg.update("INSERT INTO logic_order (id, name, amount) VALUES ('p0', 'low one', 1)");
        String fields = "[{\"fieldCname\":\"id\",\"fieldType\":\"varchar\",\"fieldIsKey\":1},{\"fieldCname\":\"name\",\"fieldType\":\"varchar\",\"secretType\":\"1\"},"
                + "{\"fieldCname\":\"amount\",\"fieldType\":\"int\"},{\"fieldCname\":\"create_by\",\"fieldType\":\"varchar\"},{\"fieldCname\":\"project_id\",\"fieldType\":\"varchar\"}]";
        replace("INSERT INTO data_model (id, model_name, re_table_name, datasource_id, model_json) VALUES (?, 'order', 'logic_order', 'pg', ?)",
                "logic-order-pg", "{\"fields\":" + fields + "}");
        RestTemplate stub = new RestTemplate();
        stub.postForObject(dataModelService + "/model/v1/dataModel/save", Map.of("id", "logic-order-pg", "modelName", "order",
                "datasourceId", "pg", "fields", JSON.parseArray(fields)), Map.class);
        stub.postForObject(dataModelService + "/model/v1/dataSourceInfo/save", Map.of("id", "pg", "typeIdDataSource", "postgresql",
                "driveClass", "org.postgresql.Driver"), Map.class);
        for (String[] type : new String[][]{{"varchar", "String"}, {"int", "Integer"}}) {
            // Ids are prefixed with "pg-" so they do not overwrite the varchar and int entries
            // saved for MySQL before each test.
            stub.postForObject(dataModelService + "/model/v1/dataBaseFieldType/save", Map.of("id", "pg-" + type[0], "dataSourceTypeId", "postgresql",
                    "name", type[0], "javaObjectType", type[1]), Map.class);
        }
        templateChain(1390, 1392, "logic-order-pg", "page");

        // The Java literal becomes JSON "o'ne\\s ...", so the name holds a quote and a backslash.
        mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1390").header("userName", "tester").header("projectId", PROJECT)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"o'ne\\\\s somewhat longer name\",\"amount\":3}"))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].name").value("o'ne\\s somewhat longer name"));
        // The stored value is not the plain text, so it does not contain "longer".
        assertThat(pg.queryForObject("SELECT name FROM logic_order WHERE create_by = 'tester'", String.class)).doesNotContain("longer");
        assertThat(ruleSdkDynamicService.getTableColumns("pg", "logic_order")).extracting(c -> c.get("columnName")).contains("id", "amount");
    }

    static String base64(String sql) {
        // The mysql nodes read their sql field as Base64 text, as the chains below pass it.
        return Base64.getEncoder().encodeToString(sql.getBytes());
    }

    static byte[] xlsx(List<List<?>> rows) {
        // The rows are written to an in-memory .xlsx workbook, with the first list as the header
        // row.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.write(rows);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.flush(out, true);
        writer.close();
        return out.toByteArray();
    }

    @Test
    void freeSqlFillsPlaceholdersInsertsAndSelectsCamelCaseColumns() throws Exception {
        // Row m0 has amount 1, below the select threshold of 7, so only the newly inserted row is
        // listed.
        biz.update("INSERT INTO logic_order (id, name, amount) VALUES ('m0', 'low', 1)");
        source(1322, "count", 3);
        source(1323, "rows", 2);
        objectSource(1324, "holder", "list:rows");
        // The first node binds #{} values and splices ${} values into the text; the second reads
        // rows whose amount is at least 7 and the test expects them under holder's list; the third
        // node's SQL is plain text, not Base64, and is also run.
        chain(1320, "start", "[\"Request\",\"count\",\"rows\",\"holder\"]",
                "mysql", "{\"dataSourceId\":\"biz\",\"inParameters\":[\"Request\"],\"receiveSouce\":\"count\",\"sql\":\"" + base64(
                        "INSERT INTO logic_order (id, name, amount, create_by) VALUES (#{Request.id}, #{Request.name}, ${Request.amount}, 'sql')") + "\"}",
                "mysql", "{\"dataSourceId\":\"biz\",\"inParameters\":[\"Request\"],\"receiveSouce\":\"_1$project$null$holder#list\",\"sql\":\"" + base64(
                        "SELECT\n name, create_by FROM logic_order WHERE amount >= ${Request.amount}") + "\"}",
                "mysql", "{\"dataSourceId\":\"biz\",\"sql\":\"UPDATE logic_order SET create_by = 'raw' WHERE id = 'm0'\"}",
                "return", "{\"returnType\":\"holder\"}");

        mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1320").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":\"m1\",\"name\":\"o'ne\",\"amount\":7}"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].name").value("o'ne"))
                .andExpect(jsonPath("$.data.list[0].createBy").value("sql"));
        assertThat(biz.queryForObject("SELECT create_by FROM logic_order WHERE id = 'm0'", String.class)).isEqualTo("raw");
    }

    @Test
    void businessListenerEventRunsItsStoredChain() throws Exception {
        // A random code keeps this listener separate from any other event type.
        String code = "logic_" + UUID.randomUUID().toString().replace("-", "");
        chain(1380, "start", "[]", "mysql", "{\"dataSourceId\":\"biz\",\"inParameters\":[\"Request\"],\"sql\":\"" + base64(
                "INSERT INTO logic_order (id, create_by) VALUES (#{Request.orderNo}, 'event')") + "\"}");
        // Registers the listener that ties the event code to chain 1380.
        mockMvc.perform(post("/bus/business/listener").contentType(MediaType.APPLICATION_JSON)
                .content("{\"eventTypeCode\":\"" + code + "\",\"chainId\":\"1380\"}")).andExpect(jsonPath("$.retCode").value("00000"));
        JSONObject content = new JSONObject();
        content.put("orderNo", "E-1");
        String written = "SELECT create_by FROM logic_order WHERE id = 'E-1'";
        // Delivery is asynchronous, so the event is resent every 500 ms, up to 60 times, until the
        // row appears.
        for (int i = 0; i < 60 && biz.queryForList(written, String.class).isEmpty(); i++) {
            greenChanel.sendEventData(code, content, "RuleDataPluginsTest");
            Thread.sleep(500);
        }
        // Removes the listener so it does not outlive the test.
        mockMvc.perform(delete("/bus/remove/listener").param("eventTypeCode", code));
        // The primary key allows only one E-1 row, and it is the one written by the chain.
        assertThat(biz.queryForList(written, String.class)).containsExactly("event");
    }

    @Test
    void importAddsOrUpdatesRowsConvertingByDictionaryAndCountsFailedRows() throws Exception {
        String kinds = "logic-kind-" + UUID.randomUUID();
        // Dictionary entry K1, named "tools", of a type unique to this run; the import converts
        // the name to the code.
        mockMvc.perform(post("/dicmanager/addDic").contentType(MediaType.APPLICATION_JSON).content("{\"typeCode\":\"" + kinds
                + "\",\"code\":\"K1\",\"codeName\":\"tools\",\"orderNum\":1,\"projectId\":\"" + PROJECT + "\"}"));
        biz.execute("CREATE TABLE IF NOT EXISTS logic_goods (id VARCHAR(64) PRIMARY KEY, code VARCHAR(64) UNIQUE, name VARCHAR(64),"
                + " kind VARCHAR(64), update_time DATETIME, update_user_id VARCHAR(64), update_by VARCHAR(64))");
        biz.execute("DELETE FROM logic_goods");
        // g0 already holds code A1, so the import updates it instead of adding a row.
        biz.update("INSERT INTO logic_goods (id, code, name) VALUES ('g0', 'A1', 'old')");
        replace("INSERT INTO data_model (id, model_name, re_table_name, datasource_id, model_json) VALUES (?, 'goods', 'logic_goods', 'biz', '{\"fields\":[]}')", "logic-goods");
        // code is the unique field used to match rows, the third column is converted through the
        // dictionary, and the fourth column has no mapping; errorContinue lets the later rows run
        // after one fails.
        chain(1340, "start", "[]", "import", "{\"modelId\":\"logic-goods\",\"importType\":3,\"errorContinue\":true,\"mapping\":["
                + "{\"fileHead\":\"编码\",\"tableField\":\"code\",\"uniqueFlag\":1},{\"fileHead\":\"名称\",\"tableField\":\"name\"},"
                + "{\"fileHead\":\"类别\",\"tableField\":\"kind\",\"convertCode\":{\"dictionaryType\":\"" + kinds + "\"}}]}");
        // Row A1 updates g0, the first B2 adds a row, and the repeated B2 is the one failed row,
        // which leaves "bolt" in place.
        byte[] file = xlsx(List.of(List.of("编码", "名称", "类别", "备注"), List.of("A1", "new", "tools", "x"),
                List.of("B2", "bolt", "tools", "y"), List.of("B2", "dup", "tools", "z")));

        mockMvc.perform(multipart("/rule/engine/rule/trigger/exceute/1340").file(new MockMultipartFile("file", "goods.xlsx", null, file))
                        .param("batch", "1").header("userName", "tester").header("projectId", PROJECT))
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.successCount").value(2))
                .andExpect(jsonPath("$.data.errorCount").value(1));
        // kind holds K1, the code the dictionary gives for "tools".
        assertThat(biz.queryForList("SELECT CONCAT(code, ':', name, ':', kind) FROM logic_goods ORDER BY code", String.class))
                .containsExactly("A1:new:K1", "B2:bolt:K1");
    }

    @Test
    void httpCallsDiscoveredAndRelativeRoutesWithQueryAndBody() throws Exception {
        // Chain 1331 returns its Request unchanged, so it echoes whatever body it is sent.
        chain(1331, "start", "[\"Request\"]", "return", "{\"returnType\":\"Request\"}");
        objectSource(1332, "info", "retCode:String", "data:Object");
        objectSource(1333, "resp", "retCode:String", "data:Object");
        // The GET reaches the chain-info route through the discovered app, with query id=1331
        // taken from Request; the POST sends that info to chain 1331 by a relative route. So
        // resp.data is the echoed info, and info.data holds the chain, named chain1331.
        chain(1330, "start", "[\"Request\",\"info\",\"resp\"]",
                "httpUtil", "{\"url\":\"/rule/engine/ruleChain/info\",\"apiType\":1,\"frontSubAppCode\":\"rule-engine\",\"queryType\":\"GET\","
                        + "\"queryParam\":\"Request\",\"receiveSouce\":\"info\"}",
                "httpUtil", "{\"url\":\"/rule/engine/rule/trigger/exceute/1331\",\"queryType\":\"POST\",\"body\":\"info\",\"receiveSouce\":\"resp\"}",
                "return", "{\"returnType\":\"resp\"}");

        mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1330").contentType(MediaType.APPLICATION_JSON).content("{\"id\":1331}"))
                .andExpect(jsonPath("$.data.retCode").value("00000"))
                .andExpect(jsonPath("$.data.data.data.chainName").value("chain1331"));
    }

    @Test
    void modbusReadsRegistersByTypeAndWritesThemBack() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SimpleProcessImage image = new SimpleProcessImage();
        // Registers 0 to 3 hold 0x0001, 0x1170, 0x0002 and 0x0005, at addresses 0 to 3.
        for (int value : new int[]{0x0001, 0x1170, 0x0002, 0x0005}) {
            image.addRegister(new SimpleRegister(value));
        }
        // TCP slave on the free port, with unit id 1 serving the image.
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(port, 2);
        slave.addProcessImage(1, image);
        slave.open();
        try {
            String device = "\"ipSource\":\"127.0.0.1\",\"ipInputFlag\":true,\"portSource\":\"" + port + "\",\"portInputFlag\":true,"
                    + "\"slaveIdSource\":\"1\",\"slaveIdInputFlag\":true,\"mapping\":[{\"filedName\":\"speed\",\"dataAddress\":\"0\","
                    + "\"dataType\":\"Signed-32-Big-endian\",\"rw\":\"rw\"},{\"filedName\":\"level\",\"dataAddress\":\"2\",\"dataType\":"
                    + "\"Signed-32-Little-endian byte swap\",\"rw\":\"rw\"},{\"filedName\":\"alarm\",\"dataAddress\":\"3\",\"dataPosition\":\"2\","
                    + "\"dataType\":\"Boolean\",\"rw\":\"r\"}]";
            objectSource(1352, "device", "speed:Integer", "level:Integer", "alarm:Boolean");
            chain(1350, "start", "[\"device\"]", "modbus", "{\"operationType\":\"1\",\"mapSource\":\"device\"," + device + "}",
                    "return", "{\"returnType\":\"device\"}");
            chain(1353, "start", "[\"Request\"]", "modbus", "{\"operationType\":\"2\",\"mapSource\":\"Request\"," + device + "}");

            // speed joins registers 0 and 1 high word first, giving 0x00011170; level takes
            // register 3 as the high word, giving 0x00050002; alarm is bit 2 of register 3, and
            // 0x0005 is binary 101, so it is true.
            mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1350"))
                    .andExpect(jsonPath("$.data.speed").value(0x00011170))
                    .andExpect(jsonPath("$.data.level").value(0x00050002))
                    .andExpect(jsonPath("$.data.alarm").value(true));
            // -2 is 0xFFFFFFFE, written as 0xFFFF and 0xFFFE; 65539 is 0x00010003, written as 3 in
            // register 2 and 1 in register 3. alarm is read-only, so register 3 ends up holding
            // only level's high word.
            mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1353").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"speed\":-2,\"level\":65539}"))
                    .andExpect(jsonPath("$.retCode").value("00000"));
            assertThat(image.getRegister(0).getValue()).isEqualTo(0xFFFF);
            assertThat(image.getRegister(1).getValue()).isEqualTo(0xFFFE);
            assertThat(image.getRegister(2).getValue()).isEqualTo(3);
            assertThat(image.getRegister(3).getValue()).isEqualTo(1);
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            slave.close();
        }
    }

    /** A plug-in stored before the program starts: row 1360 and its jar (imported: the parts' scans would find a @TestConfiguration). */
    static class StoredPlugin {
        @Bean
        LogicCustomPluginInfo storedPlugin(SqlDataSourceScriptDatabaseInitializer tables, @Qualifier("camundaBpmDataSource") DataSource platform) throws Exception {
            Path source = Files.createDirectories(pluginRoot.resolve("src/plug1"));
            Files.writeString(source.resolve("Hello.java"), "package plug1; public class Hello {}");
            Files.writeString(source.getParent().resolve("module-info.java"), "module plug1 { exports plug1; }");
            Path classes = Files.createDirectories(pluginRoot.resolve("classes"));
            // The class and its module descriptor are compiled with the JDK's system compiler into
            // classes/.
            ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
                    source.getParent().resolve("module-info.java").toString(), source.resolve("Hello.java").toString());
            // The jar path is project, plugin code and jar name, matching the row's project_id,
            // plugin_code and plugin_jar_name.
            Path jar = Files.createDirectories(pluginRoot.resolve(PROJECT).resolve("plug1")).resolve("plug1.jar");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
                for (String entry : new String[]{"module-info.class", "plug1/Hello.class"}) {
                    out.putNextEntry(new ZipEntry(entry));
                    out.write(Files.readAllBytes(classes.resolve(entry)));
                }
            }
            new JdbcTemplate(platform).update("DELETE FROM lc_logic_custom_plugin_info WHERE id = 1360");
            // process_class_path names the class the registry should load, and the test asserts it
            // under id 1360.
            new JdbcTemplate(platform).update("INSERT INTO lc_logic_custom_plugin_info (id, plugin_code, plugin_jar_name, process_class_path, project_id, del_flag)"
                    + " VALUES (1360, 'plug1', 'plug1', 'plug1.Hello', ?, 0)", PROJECT);
            // Only id and code are set; the unload test sends this object as the event payload.
            LogicCustomPluginInfo info = new LogicCustomPluginInfo();
            info.setId(1360L);
            info.setPluginCode("plug1");
            return info;
        }
    }

    @Autowired
    LogicCustomPluginInfo storedPlugin;

    @Test
    void pluginStoredAtStartIsLoadedAndAnUnloadEventOnTheBusDropsIt() throws Exception {
        // The plug-in stored before startup is already registered.
        assertThat(PluginRegistry.INSTANCE.getPluginClass(1360L).getName()).isEqualTo("plug1.Hello");

        // The unload is handled asynchronously, so the event is resent every 500 ms, up to 60
        // times, until the class is gone.
        for (int i = 0; i < 60 && PluginRegistry.INSTANCE.getPluginClass(1360L) != null; i++) {
            greenChanel.sendToTopic("ECGC_unload_logic_plugin", (com.alibaba.fastjson.JSONObject) JSON.toJSON(storedPlugin));
            Thread.sleep(500);
        }
        assertThat(PluginRegistry.INSTANCE.getPluginClass(1360L)).isNull();
    }

    @Test
    void sdkServicesReadRuleObjectsPluginsTableColumnsAndExcelFiles() throws Exception {
        // Rule object 1370 points at model logic-order, which businessTableAndModel stores with
        // the name "order".
        replace("INSERT INTO rule_object (id, object_name, model_id, project_id, scope_type, del_flag) VALUES (?, 'orderObject', 'logic-order', ?, 'project', 0)", 1370, PROJECT);
        replace("INSERT INTO rule_object_structure (id, object_id, field_name, title, data_type, del_flag) VALUES (?, 1370, 'amount', 'Amount', 'Integer', 0)", 1371);
        replace("INSERT INTO lc_logic_custom_plugin_info (id, plugin_name, plugin_code, del_flag) VALUES (?, 'Plugin', 'plug', 0)", 1372);
        replace("INSERT INTO lc_logic_custom_plugin_attribute (id, plugin_id, attribute_name, attribute_code) VALUES (?, 1372, 'Name', 'name')", 1373);

        RuleObjectVo object = ruleObjectSdkService.info(1370L).getData();
        assertThat(object.getModelName()).isEqualTo("order");
        assertThat(object.getRuleObjectStructureVos().get(0).getFieldName()).isEqualTo("amount");
        RuleObjectVo query = new RuleObjectVo();
        query.setProjectId(PROJECT);
        query.setScopeType("project");
        // The fragment "rderOb" matches "orderObject", so the list matches on part of the name.
        query.setObjectName("rderOb");
        assertThat(ruleObjectSdkService.list(query).getData()).extracting(RuleObjectVo::getObjectName).containsExactly("orderObject");
        assertThat(customPluginInfoSdkService.pluginDetail("1372").getAttributes().get(0).getAttributeCode()).isEqualTo("name");
        assertThat(ruleSdkDynamicService.getTableColumns("biz", "logic_order")).extracting(c -> c.get("columnName")).contains("id", "amount");

        LinkedMultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        upload.add("path", "rule/points.xlsx");
        // A ByteArrayResource reports no file name by default, and Spring's form writer sends a
        // part as a file only when it has one, hence the override below.
        upload.add("file", new ByteArrayResource(xlsx(List.of(List.of("资源字段", "数据地址", "类型", "读写(r只读,rw读写)"),
                List.of("speed", "0", "Signed", "rw")))) {
            @Override
            public String getFilename() {
                return "points.xlsx";
            }
        });
        new RestTemplate().postForObject(fileService + "/file/v1/upload", upload, Map.class);
        // The preview route reads the uploaded workbook: getTitle returns its header row, and
        // getExcelMsg returns the data rows, here with type "Signed".
        assertThat(resolverExcelService.getTitle("/file/v1/preview/rule/points.xlsx")).containsExactly("资源字段", "数据地址", "类型", "读写(r只读,rw读写)");
        assertThat(resolverExcelService.getExcelMsg("/file/v1/preview/rule/points.xlsx").get(0).getDataType()).isEqualTo("Signed");
    }
}
