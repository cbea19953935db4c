/*
 * Variate source holding one value of any type as a plain Object.
 */
package com.fenrolor.adsp.logic.logic.source.entity;

/**
 * 变量资源：单个值
 */
public class Variate<T> implements ISource {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
