/*
 * Maps declared type names to Hutool Convert functions; valueOf finds the name and converts the
 * value with the matching function.
 */
package com.fenrolor.adsp.logic.logic.enums;

import cn.hutool.core.convert.Convert;

import java.util.function.Function;

/**
 * 变量声明的数据类型，按类型转换变量的值
 */
public enum DataTypeDefaultEnum {
    INT("Int", Convert::toInt),
    INTEGER("Integer", Convert::toInt),
    LONG("Long", Convert::toLong),
    DOUBLE("Double", Convert::toDouble),
    BOOLEAN("Boolean", Convert::toBool),
    STRING("String", Convert::toStr);

    private final String type;

    private final Function<Object, Object> converter;

    DataTypeDefaultEnum(String type, Function<Object, Object> converter) {
        this.type = type;
        this.converter = converter;
    }

    /**
     * 将值转换为声明的类型，未知类型原样返回
     */
    public static Object valueOf(String dataType, Object value) {
        // A null value returns null before any lookup, whatever the type.
        if (value == null) {
            return null;
        }
        // Names match case-sensitively and the first match wins; "Int" and "Integer" both give an
        // Integer, so ("Int", "12") gives 12.
        for (DataTypeDefaultEnum item : values()) {
            if (item.type.equals(dataType)) {
                return item.converter.apply(value);
            }
        }
        // Unknown names such as "int" or "Float" get here, and the value is returned unchanged.
        return value;
    }
}
