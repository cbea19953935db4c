/*
 * Describes one table column by its data type, description and name, held as strings with no
 * checks; it is the innermost element under DatasetSourceMsg and DatasetTableMsg, and the lists in
 * those classes rely on its value-based equals and hashCode when comparing tables.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

public class DatasetTableFieldMsg {
    /**
     * 数据类型
     */
    private String columnType;
    /**
     * 字段描述
     */
    private String columnDescription;
    /**
     * 字段名称
     */
    private String columnName;

    public String getColumnType() {
        return this.columnType;
    }

    public String getColumnDescription() {
        return this.columnDescription;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public void setColumnDescription(String columnDescription) {
        this.columnDescription = columnDescription;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Fields are compared in order, type, then description, then name, with null matching only
     * null; two columns with the same name but different descriptions are unequal.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DatasetTableFieldMsg))
            return false;
        DatasetTableFieldMsg other = (DatasetTableFieldMsg) o;
        // Checking canEqual on the other object lets a subclass that overrides it decline equality
        // with plain instances, so the result is the same whichever side calls equals.
        if (!other.canEqual(this))
            return false;
        Object this$columnType = getColumnType(), other$columnType = other.getColumnType();
        if ((this$columnType == null) ? (other$columnType != null) : !this$columnType.equals(other$columnType))
            return false;
        Object this$columnDescription = getColumnDescription(), other$columnDescription = other.getColumnDescription();
        if ((this$columnDescription == null)
                ? (other$columnDescription != null) : !this$columnDescription.equals(other$columnDescription))
            return false;
        Object this$columnName = getColumnName(), other$columnName = other.getColumnName();
        return !((this$columnName == null) ? (other$columnName != null) : !this$columnName.equals(other$columnName));
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetTableFieldMsg;
    }

    /**
     * Starts at 1 and for each field multiplies by 59 and adds its hash, or 43 when null; with all
     * three fields null that gives ((1*59+43)*59+43)*59+43 = 357642.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $columnType = getColumnType();
        result = result * 59 + (($columnType == null) ? 43 : $columnType.hashCode());
        Object $columnDescription = getColumnDescription();
        result = result * 59 + (($columnDescription == null) ? 43 : $columnDescription.hashCode());
        Object $columnName = getColumnName();
        result = result * 59 + (($columnName == null) ? 43 : $columnName.hashCode());
        return result;
    }

    public String toString() {
        return "DatasetTableFieldMsg(columnType=" + getColumnType() + ", columnDescription=" + getColumnDescription() + ", columnName=" + getColumnName() + ")";
    }
}
