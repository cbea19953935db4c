/*
 * Reads a JSON object into a Cols collection: the field named len sets its length and every other
 * field becomes a column keyed by its name.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Col;
import com.fenrolor.adsp.common.common.report.Cols;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class ColsDeserializer extends JsonDeserializer<Cols> {
    @Override
    public Cols deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        CustomComparator comparator = new CustomComparator();
        Cols cols = new Cols(comparator);

        while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // 移动到字段值
            jp.nextToken();
            // Because len is checked first, a column keyed len can never be stored; an absent len
            // field leaves setLen uncalled, and a non-numeric one makes getIntValue throw.
            if("len".equals(fieldName)) {
                // 设置len属性
                cols.setLen(jp.getIntValue());
            } else {
                // 读取col对象，并放进cols中
                cols.put(fieldName, jp.readValueAs(Col.class));
            }
        }

        return cols;
    }
}
