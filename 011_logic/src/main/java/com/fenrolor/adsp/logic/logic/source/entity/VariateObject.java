/*
 * Object source as an insertion-ordered map of field name to value, read and written through
 * getData and setData.
 */
package com.fenrolor.adsp.logic.logic.source.entity;

import java.util.LinkedHashMap;

/**
 * 对象变量资源：字段名与值
 */
public class VariateObject extends LinkedHashMap<String, Object> implements ISource {

    public Object getData(String field) {
        return get(field);
    }

    public void setData(String field, Object value) {
        put(field, value);
    }
}
