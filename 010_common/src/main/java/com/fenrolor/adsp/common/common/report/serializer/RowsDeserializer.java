/*
 * Reads a JSON object into a Rows collection, taking the field named len as its length and every
 * other field as a row keyed by its name.
 */
package com.fenrolor.adsp.common.common.report.serializer;

import com.fenrolor.adsp.common.common.report.Row;
import com.fenrolor.adsp.common.common.report.Rows;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class RowsDeserializer extends JsonDeserializer<Rows> {
    @Override
    public Rows deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // 创建自定义Rows
        CustomComparator comparator = new CustomComparator();
        Rows rows = new Rows(comparator);

        while(jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // 移动到字段值
            jp.nextToken();
            // Example: {"len":2,"1":{...}} calls setLen(2), then puts the parsed row under key
            // "1"; a row keyed len can never be stored.
            if("len".equals(fieldName)) {
                // 设置len属性
                rows.setLen(jp.getIntValue());
            } else {
                // 读取row对象，并放进rows中
                rows.put(fieldName, jp.readValueAs(Row.class));
            }
        }

        return rows;
    }
}
