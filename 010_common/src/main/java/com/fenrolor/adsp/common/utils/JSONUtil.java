/*
 * Static JSON helpers over one shared Jackson ObjectMapper; Jackson's checked processing errors
 * become IllegalArgumentException with the same message and cause.
 */
package com.fenrolor.adsp.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON conversion on Jackson; the parts' configurations hand in Spring's ObjectMapper.
 */
public class JSONUtil {

    /**
     * Public and non-final so configuration can replace it; each helper reads the field at call
     * time, so later calls use the new mapper.
     */
    public static ObjectMapper objectMapper = new ObjectMapper();

    public static String toJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Use this form for generic targets such as List<Metric>, whose element type a Class cannot
     * carry.
     */
    public static <T> T jsonToObject(String json, TypeReference<T> type) {
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
