/*
 * Writes a Cells collection as one JSON object, each entry becoming a field named by its key, the
 * form that the matching deserializer reads back.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Cell;
import com.fenrolor.adsp.common.common.report.Cells;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Map;

public class CellsSerializer extends JsonSerializer<Cells> {
    @Override
    public void serialize(Cells value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // 输出起始标志
        jgen.writeStartObject();
        // 循环写入Cell对象
        for(Map.Entry<String, Cell> entry : value.entrySet()) {
            // The cell itself is handed to Jackson, which picks whatever serializer is registered
            // for Cell.
            jgen.writeObjectField(entry.getKey(), entry.getValue());
        }

        // 输出结束标志
        jgen.writeEndObject();
    }
}
