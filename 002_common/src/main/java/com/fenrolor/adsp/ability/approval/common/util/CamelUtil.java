/*
 * Converts map keys from underscore to camel case using Hutool.
 */
package com.fenrolor.adsp.ability.approval.common.util;

import cn.hutool.core.util.StrUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下划线命名与驼峰命名的转换
 */
public class CamelUtil {

    /**
     * 将Map的下划线键转为驼峰键，如 form_data_id → formDataId
     */
    public static Map<String, Object> formatHumpNameForMap(Map<String, Object> map) {
        // A LinkedHashMap keeps the input's iteration order; two keys that map to the same camel
        // name collapse into one entry, and the later one's value wins.
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(StrUtil.toCamelCase(key), value));
        return result;
    }
}
