/*
 * Writes a Cols collection as one JSON object, the optional len field first and then each column
 * under its key, matching what the deserializer expects.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Col;
import com.fenrolor.adsp.common.common.report.Cols;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Map;

public class ColsSerializer extends JsonSerializer<Cols> {
    @Override
    public void serialize(Cols value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // 输出起始标志
        jgen.writeStartObject();
        // 写入len字段
        if (value.getLen() != null) {
            jgen.writeNumberField("len", value.getLen());
        }
        // 循环写入Col对象
        for(Map.Entry<String, Col> entry : value.entrySet()) {
            jgen.writeObjectField(entry.getKey(), entry.getValue());
        }

        // 输出结束标志
        jgen.writeEndObject();
    }
}
