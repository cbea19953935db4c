/*
 * Reads a JSON object of cells into a Cells collection, using each field name as the key for its
 * cell.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Cell;
import com.fenrolor.adsp.common.common.report.Cells;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CellsDeserializer extends JsonDeserializer<Cells> {
    @Override
    public Cells deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        CustomComparator comparator = new CustomComparator();
        Cells cells = new Cells(comparator);

        // The parser starts on the opening brace; each pass steps to a field name, then to its
        // value, which readValueAs consumes whole, so the loop stops at the closing brace.
        while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // 移动到字段值
            jp.nextToken();
            // 读取cell对象，并放进cells中
            cells.put(fieldName, jp.readValueAs(Cell.class));
        }

        return cells;
    }
}
