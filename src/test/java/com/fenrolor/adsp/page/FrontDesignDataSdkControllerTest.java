/*
 * Runs the /frontDesignData read endpoint through MockMvc inside the full Spring Boot context and
 * its database. It checks that a stored row comes back with its design_data text parsed into JSON,
 * and that an unknown id and an empty id each get their own retCode.
 */
package com.fenrolor.adsp.page;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FrontDesignDataSdkControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void readsDesignByIdWithParsedJson() throws Exception {
        // Deleting the fixed id first keeps exactly one row with it, whatever an earlier run left
        // behind.
        jdbcTemplate.update("DELETE FROM lc_front_design_data WHERE id = ?", "design-test-1");
        jdbcTemplate.update("INSERT INTO lc_front_design_data (id, design_name, design_data) VALUES (?, ?, ?)",
                "design-test-1", "home", "{\"layout\":{\"cols\":3}}");

        // cols must read as the number 3 nested under layout, so the stored text has to be
        // answered as a JSON object, not as a string.
        mockMvc.perform(get("/frontDesignData").param("id", "design-test-1"))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.designName").value("home"))
                .andExpect(jsonPath("$.data.designDataJson.layout.cols").value(3));
    }

    @Test
    void unknownIdAnswersObjNull() throws Exception {
        // Nothing here inserts this id, and the expected 00102 differs from the 00100 an empty id
        // gets below.
        mockMvc.perform(get("/frontDesignData").param("id", "design-test-missing"))
                .andExpect(jsonPath("$.retCode").value("00102"));
    }

    @Test
    void emptyIdAnswersParamNull() throws Exception {
        mockMvc.perform(get("/frontDesignData").param("id", ""))
                .andExpect(jsonPath("$.retCode").value("00100"));
    }
}
