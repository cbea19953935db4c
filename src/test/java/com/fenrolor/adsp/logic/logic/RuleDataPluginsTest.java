package com.fenrolor.adsp.logic.logic;

import static org.hamcrest.Matchers.hasLength;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

/**
 * The rule engine's data plug-ins, each in a chain stored as a designer graph and triggered over
 * HTTP, on the business store "biz" (database adsp_biz, see the test settings); the data-model
 * service is its stand-in in stubs/.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RuleDataPluginsTest {

    static final String PROJECT = "logic-data";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Value("${adsp-model.data-model-url}")
    String dataModelService;

    @BeforeEach
    void businessTableAndModel() throws Exception {
        mockMvc.perform(post("/key/add/DB").header("projectId", PROJECT));
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS adsp_biz.logic_order (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255),"
                + " amount INT, create_by VARCHAR(64), project_id VARCHAR(64))");
        jdbcTemplate.execute("DELETE FROM adsp_biz.logic_order");
        String fields = "[{\"fieldCname\":\"id\",\"fieldType\":\"varchar\",\"fieldIsKey\":1},{\"fieldCname\":\"name\",\"fieldType\":\"varchar\",\"secretType\":\"1\"},"
                + "{\"fieldCname\":\"amount\",\"fieldType\":\"int\"},{\"fieldCname\":\"create_by\",\"fieldType\":\"varchar\"},{\"fieldCname\":\"project_id\",\"fieldType\":\"varchar\"}]";
        jdbcTemplate.update("REPLACE INTO data_model (id, model_name, re_table_name, datasource_id, model_json) VALUES (?, ?, ?, ?, ?)",
                "logic-order", "order", "logic_order", "biz", "{\"fields\":" + fields + "}");
        RestTemplate stub = new RestTemplate();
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
        jdbcTemplate.update("DELETE FROM rule_variate_object WHERE source_base_id = ?", id);
        for (int i = 0; i < fields.length; i++) {
            String[] field = fields[i].split(":");
            jdbcTemplate.update("INSERT INTO rule_variate_object (id, source_base_id, field_name, data_type, title, del_flag) VALUES (?, ?, ?, ?, ?, 0)",
                    id * 100 + i, id, field[0], field[1], field[0]);
        }
    }

    void source(long id, String name, int sourceType) {
        jdbcTemplate.update("REPLACE INTO rule_source_base (id, source_name, source_category, source_type, scope_type, project_id, del_flag)"
                + " VALUES (?, ?, 1, ?, 'project', ?, 0)", id, name, sourceType, PROJECT);
    }

    /** Stores chain id as a sequence of nodes (name, node data), from start to return. */
    void chain(long id, String... nodes) {
        JSONArray nodeList = new JSONArray();
        JSONArray edges = new JSONArray();
        for (int i = 0; i < nodes.length; i += 2) {
            JSONObject properties = new JSONObject();
            properties.put("nodeId", nodes[i]);
            properties.put("nodeData", nodes[i + 1]);
            nodeList.add(Map.of("id", "n" + i, "type", "CommonNode", "properties", properties));
            if (i > 0) {
                edges.add(Map.of("id", "e" + i, "sourceNodeId", "n" + (i - 2), "targetNodeId", "n" + i));
            }
        }
        jdbcTemplate.update("REPLACE INTO rule_chain (id, chain_name, project_id, del_flag) VALUES (?, ?, ?, 0)", id, "chain" + id, PROJECT);
        jdbcTemplate.update("REPLACE INTO rule_chain_logic_data (rule_id, logic_data) VALUES (?, ?)", id,
                new JSONObject(Map.of("nodes", nodeList, "edges", edges)).toJSONString());
    }

    @Test
    void templatesInsertEncryptedRowThenReadItBackAndPage() throws Exception {
        objectSource(1301, "Request", "name:String", "amount:Integer");
        objectSource(1302, "order", "id:String", "name:String", "amount:Integer");
        source(1303, "newId", 3);
        objectSource(1304, "page", "total:Integer", "list:List");
        chain(1310, "start", "[\"Request\",\"order\",\"newId\",\"page\"]",
                "insertTemplate", "{\"dataModelId\":\"logic-order\",\"entitySource\":\"Request\",\"receiveSource\":\"newId\"}",
                "selectByPrimaryTemplate", "{\"dataModelId\":\"logic-order\",\"idSouce\":\"newId\",\"inputFlag\":false,\"receiveSource\":\"order\"}",
                "byPageTemplate", "{\"dataModelId\":\"logic-order\",\"selectSource\":\"Request\",\"receiveSource\":\"page\","
                        + "\"orderField\":[{\"fieldName\":\"amount\",\"orderDirection\":\"desc\"}]}",
                "return", "{\"returnType\":\"order\"}");

        mockMvc.perform(post("/rule/engine/rule/trigger/exceute/1310").header("userName", "tester").header("projectId", PROJECT)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"pen\",\"amount\":3}"))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.name").value("pen"))
                .andExpect(jsonPath("$.data.id", hasLength(32)));
    }
}
