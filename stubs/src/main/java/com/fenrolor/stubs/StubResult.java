package com.fenrolor.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform's answer envelope: retCode "00000" with data, or "00002" with a message.
 */
public final class StubResult {

    private StubResult() {
    }

    public static Map<String, Object> success(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("retCode", "00000");
        result.put("retInfo", "操作成功");
        result.put("data", data);
        return result;
    }

    public static Map<String, Object> error(String retInfo) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("retCode", "00002");
        result.put("retInfo", retInfo);
        return result;
    }
}
