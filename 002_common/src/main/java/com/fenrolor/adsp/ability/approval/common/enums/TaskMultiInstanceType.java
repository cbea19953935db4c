/*
 * Links a multi-instance task kind to a numeric code and a string key, and finds a kind again by
 * that key; only one constant, code 3, is defined.
 */
package com.fenrolor.adsp.ability.approval.common.enums;

public enum TaskMultiInstanceType {
    SOME_ON_ONE(3, "taskMultiInstanceType-3");
    private Integer code;
    private String taskMultiInstanceType;

    TaskMultiInstanceType(Integer code, String taskMultiInstanceType) {
        this.code = code;
        this.taskMultiInstanceType = taskMultiInstanceType;
    }

    /**
     * Scans values() in order and compares keys with case-sensitive equals, so a null or unknown
     * key returns null instead of throwing.
     */
    public static TaskMultiInstanceType getByTaskMultiInstanceType(String taskMultiInstanceType) {
        for (TaskMultiInstanceType item :
                values()) {
            if (item.getTaskMultiInstanceType().equals(taskMultiInstanceType)) {
                return item;
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getTaskMultiInstanceType() {
        return taskMultiInstanceType;
    }
}
