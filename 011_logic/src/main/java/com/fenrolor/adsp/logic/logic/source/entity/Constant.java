/*
 * Constant source whose map pairs each real value with its display value, in insertion order.
 */
package com.fenrolor.adsp.logic.logic.source.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 常量资源：真实值与显示值的对应
 */
public class Constant<T> implements ISource {

    private final Map<Object, Object> constantMap = new LinkedHashMap<>();

    public Map<Object, Object> getConstantMap() {
        return constantMap;
    }

    /**
     * 按字段（真实值）取常量的真实值
     */
    public Object getRealValueByAddr(String field) {
        // Keys are compared in String.valueOf form, so key 1 matches field "1"; the first match
        // wins, else null.
        for (Object realValue : constantMap.keySet()) {
            if (String.valueOf(realValue).equals(field)) {
                return realValue;
            }
        }
        return null;
    }
}
