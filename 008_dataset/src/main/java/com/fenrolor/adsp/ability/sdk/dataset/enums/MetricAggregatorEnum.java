/*
 * Metric aggregation kinds, each pairing a display label with a code, plus a lookup from code text
 * to label.
 */
package com.fenrolor.adsp.ability.sdk.dataset.enums;

public enum MetricAggregatorEnum {
    sum("求和", "sum"),
    count("计数", "count"),
    max("最大值", "max"),
    min("最小值", "min"),
    avg("平均值", "avg");

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    MetricAggregatorEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Substring match in declaration order (sum, count, max, min, avg) that returns the first
     * hit's label, or null. For example, "a" matches "max" before "avg", and "m" matches "sum"
     * first.
     */
    public static String getFieldTypeVal(String key) {
        for (MetricAggregatorEnum fieldType : MetricAggregatorEnum.values()) {
            if (fieldType.code.contains(key)) {
                return fieldType.name;
            }
        }
        return null;
    }
}
