/*
 * Checks Jackson round trips of the report's Rows and Cols maps. Numeric string keys come back in
 * numeric order, not text or input order. A len field goes into its own property and is written
 * first. Rows nest a cells map ordered the same way. Cols input without len leaves it null, and it
 * is left out of the output.
 */
package com.fenrolor.adsp.common.common.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc
class ReportSerializerTest {

    @Autowired
    private ObjectMapper objectMapper;

    @Test
    void rowsAndColsRoundTripInIndexOrderWithLen() throws Exception {
        String json = "{\"len\":100,\"10\":{\"cells\":{\"12\":{\"text\":\"b\"},\"3\":{\"text\":\"a\"}}},\"2\":{\"cells\":{}}}";

        Rows rows = objectMapper.readValue(json, Rows.class);
        assertEquals(100, rows.getLen());
        // Keys 10 and 2 sort as numbers to [2, 10]; text order would give [10, 2].
        assertEquals("[2, 10]", rows.keySet().toString());
        assertEquals("[3, 12]", rows.get("10").getCells().keySet().toString());
        assertEquals("b", rows.get("10").getCells().get("12").getText());
        // len is written before the rows, and each nested cells map is written in numeric order, 3
        // before 12.
        assertEquals("{\"len\":100,\"2\":{\"cells\":{}},\"10\":{\"cells\":{\"3\":{\"text\":\"a\"},\"12\":{\"text\":\"b\"}}}}",
                objectMapper.writeValueAsString(rows));

        Cols cols = objectMapper.readValue("{\"11\":{\"width\":80},\"9\":{\"width\":120}}", Cols.class);
        assertNull(cols.getLen());
        assertEquals("[9, 11]", cols.keySet().toString());
        // The null len is left out rather than written as null.
        assertEquals("{\"9\":{\"width\":120},\"11\":{\"width\":80}}", objectMapper.writeValueAsString(cols));
    }
}
