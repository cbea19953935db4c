/*
 * Tests the dictionary manager's HTTP endpoints end to end against a running Spring context and
 * the real database. Requests go through MockMvc, responses are read with JsonPath, and a
 * JdbcTemplate checks the stored rows directly. Each test builds its own dictionary type or
 * entries under a fresh random typeCode, so rows left behind by other tests never match its
 * queries. The import tests build Excel sheets in memory with EasyExcel and upload them as
 * multipart files.
 */
package com.fenrolor.adsp.model.dictionary;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.alibaba.excel.EasyExcel;
import com.fenrolor.adsp.model.dictionary.mapper.DictionaryMapperCommon;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class SdkDictionaryManagerControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * JUnit creates a new instance for each test method, so every test gets its own random
     * typeCode.
     */
    private final String typeCode = "t-" + UUID.randomUUID();

    /**
     * No status is checked, so error responses still return their body and tests can assert on
     * retInfo. The body is decoded as UTF-8 so the Chinese messages compare correctly.
     */
    private String send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mockMvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Every entry gets orderNum 1. An empty projectId creates the entry the tests treat as
     * platform-wide.
     */
    private String addDic(String code, String codeName, String projectId) throws Exception {
        return send(post("/dicmanager/addDic"), "{\"typeCode\":\"" + typeCode + "\",\"code\":\"" + code
                + "\",\"codeName\":\"" + codeName + "\",\"orderNum\":1,\"projectId\":\"" + projectId + "\"}");
    }

    @Test
    void dictionaryTypeIsAddedListedEditedAndDeleted() throws Exception {
        String type = "{\"typeCode\":\"" + typeCode + "\",\"typeName\":\"Sex\"}";
        // The second identical add is rejected with a message in retInfo instead of returning a
        // new id.
        String id = JsonPath.read(send(post("/dicmanager/addDicType"), type), "$.data.id");
        assertThat(JsonPath.<String>read(send(post("/dicmanager/addDicType"), type), "$.retInfo"))
                .isEqualTo("typeCode不能重复！");
        // Filtering by the unique typeCode makes exactly one row the expected result.
        mockMvc.perform(get("/dicmanager/getDicTypeList").param("typeCode", typeCode))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].id").value(id));

        // Only id and typeName are sent, which is enough for the rename to show in getDicTypeInfo.
        send(put("/dicmanager/editDicType"), "{\"id\":\"" + id + "\",\"typeName\":\"Gender\"}");
        mockMvc.perform(get("/dicmanager/getDicTypeInfo").param("id", id))
                .andExpect(jsonPath("$.data.typeName").value("Gender"));

        assertThat(JsonPath.<String>read(send(delete("/dicmanager/delDicType"), "{\"id\":\"" + id + "\"}"), "$.retCode"))
                .isEqualTo("00000");
        // After deletion the info lookup still answers, but with empty data.
        mockMvc.perform(get("/dicmanager/getDicTypeInfo").param("id", id))
                .andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void typeWithEntriesIsNotDeleted() throws Exception {
        String id = JsonPath.read(send(post("/dicmanager/addDicType"), "{\"typeCode\":\"" + typeCode + "\"}"), "$.data.id");
        // A single entry under the type is enough to block deleting it.
        addDic("1", "male", "");

        assertThat(JsonPath.<String>read(send(delete("/dicmanager/delDicType"), "{\"id\":\"" + id + "\"}"), "$.retInfo"))
                .isEqualTo("字典类型已被关联，无法删除");
    }

    @Test
    void entriesAreAddedEditedDeletedAndFallBackToThePlatform() throws Exception {
        String platformId = JsonPath.read(addDic("1", "male", ""), "$.data.id");
        addDic("2", "female", "p1");
        // Repeating code 1 with the same empty projectId is rejected. Code 2 under p1 was accepted
        // just before.
        assertThat(JsonPath.<String>read(addDic("1", "male", ""), "$.retInfo")).isEqualTo("字典code值不能重复！");

        // Project p1 sees only its own entry, code 2, not the platform entry. Project entries
        // replace the platform list rather than being merged with it.
        mockMvc.perform(get("/dicmanager/getDicPage").param("typeCode", typeCode).param("projectId", "p1"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].code").value("2"));
        send(put("/dicmanager/editDic"), "{\"id\":\"" + platformId + "\",\"codeName\":\"man\"}");
        // Project p2 has no entries of its own, so it falls back to the platform list and shows
        // the renamed entry.
        mockMvc.perform(get("/dicmanager/getDicPage").param("typeCode", typeCode).param("projectId", "p2"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].codeName").value("man"));

        send(delete("/dicmanager/delDic"), "{\"id\":\"" + platformId + "\"}");
        // With no projectId and the platform entry deleted, the page is empty. The p1 entry does
        // not appear.
        mockMvc.perform(get("/dicmanager/getDicPage").param("typeCode", typeCode))
                .andExpect(jsonPath("$.data.list").isEmpty());
    }

    @Test
    void importStoresValidRowsMarksOldEntriesAndReportsInvalidRows() throws Exception {
        addDic("1", "male", "p1");
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        // A header row, then three data rows: a valid row, a row whose sort value "x" is not
        // numeric, and a row with a blank name.
        EasyExcel.write(sheet).sheet().doWrite(Arrays.asList(
                Arrays.asList("字典值", "字典名称", "排序", "备注"),
                Arrays.asList("1", "man", "1", "new"),
                Arrays.asList("2", "woman", "x", ""),
                Arrays.asList("3", "", "3", "")));

        String result = mockMvc.perform(multipart("/dicmanager/upload")
                        .file(new MockMultipartFile("file", "dic.xlsx", null, sheet.toByteArray()))
                        .param("typeCode", typeCode).param("projectId", "p1"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // count is the 3 data rows read and realCount is the 1 row stored. The messages number
        // data rows after the header, so the "x" row is row 2 and the blank-name row is row 3.
        assertThat(JsonPath.<Integer>read(result, "$.data.count")).isEqualTo(3);
        assertThat(JsonPath.<Integer>read(result, "$.data.realCount")).isEqualTo(1);
        assertThat(JsonPath.<List<String>>read(result, "$.data.importMsgList"))
                .containsExactly("第2行排序非数字！", "第3行数据字典名称为空！");

        // The existing p1 entry "male" is kept with code_status 0. The imported "man" is stored
        // with code_status 1, so ordering by status puts the old entry first.
        assertThat(jdbcTemplate.queryForList("SELECT concat(code_name, ':', code_status, ':', project_id) FROM tool_dictionary"
                + " WHERE type_code = ? ORDER BY code_status", String.class, typeCode))
                .containsExactly("male:0:p1", "man:1:p1");
    }

    @Test
    void importInsertsTheRowsInBatches() throws Exception {
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        EasyExcel.write(sheet).sheet().doWrite(Arrays.asList(Arrays.asList("字典值", "字典名称", "排序", "备注"),
                Arrays.asList("1", "male", "1", ""), Arrays.asList("2", "female", "2", ""), Arrays.asList("3", "other", "3", "")));
        // MyBatis logs each mapped statement under the mapper's name plus the statement id, so
        // this logger sees only insertDictionary SQL.
        Logger insertLog = (Logger) LoggerFactory.getLogger(DictionaryMapperCommon.class.getName() + ".insertDictionary");
        ListAppender<ILoggingEvent> statements = new ListAppender<>();
        // A ListAppender records nothing until it is started.
        statements.start();
        insertLog.addAppender(statements);
        // DEBUG is needed for the statement "Preparing:" lines to be emitted.
        insertLog.setLevel(Level.DEBUG);
        try {
            mockMvc.perform(multipart("/dicmanager/upload").file(new MockMultipartFile("file", "dic.xlsx", null, sheet.toByteArray()))
                    .param("typeCode", typeCode).param("projectId", "p1"));
        } finally {
            // Detaching and resetting the level to null lets the logger inherit again, so later
            // tests are unaffected.
            insertLog.detachAppender(statements);
            insertLog.setLevel(null);
        }

        // the rows go to the batch session: fewer insert statements are prepared than rows
        assertThat(statements.list).filteredOn(event -> event.getFormattedMessage().contains("Preparing:")).hasSizeLessThan(3);
        // Even with fewer prepared statements, all three rows must be stored.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM tool_dictionary WHERE type_code = ?", Integer.class, typeCode))
                .isEqualTo(3);
    }

    @Test
    void modelServiceLooksUpAProjectCodeByName() throws Exception {
        addDic("1", "male", "p1");
        addDic("2", "female", "p1");

        // The /model/v1 path with a codeName filter narrows p1's two entries to "female", code 2.
        mockMvc.perform(get("/model/v1/dicmanager/getDicProjectPage")
                        .param("typeCode", typeCode).param("projectId", "p1").param("codeName", "female"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].code").value("2"));
    }
}
