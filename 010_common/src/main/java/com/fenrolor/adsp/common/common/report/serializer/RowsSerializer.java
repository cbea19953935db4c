/*
 * Writes a Rows collection as one JSON object, putting the len field first when it is set and then
 * every row under its key.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Row;
import com.fenrolor.adsp.common.common.report.Rows;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Map;

public class RowsSerializer extends JsonSerializer<Rows> {
    @Override
    public void serialize(Rows value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // 输出起始标志
        jgen.writeStartObject();
        // 写入len字段
        if (value.getLen() != null) {
            jgen.writeNumberField("len", value.getLen());
        }
        // 循环写入Row对象
        for(Map.Entry<String, Row> entry : value.entrySet()) {
            // Entries come out in the iteration order of Rows, and each row is serialized by
            // whatever serializer Jackson has for Row.
            jgen.writeObjectField(entry.getKey(), entry.getValue());
        }

        // 输出结束标志
        jgen.writeEndObject();
    }
}
