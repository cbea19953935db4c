/*
 * Bundles a SQL string with two timing strings, a row count, the rows as a list of maps and a map
 * describing the row schema. Nothing here links the fields, so numberOfData is whatever was set
 * and is not recomputed from dataList. Equality, hashing and toString cover all six fields, so
 * each of them walks every row and every map entry.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneOutput {
    /**
     * sql语句
     */
    private String sql;
    /**
     * sql耗时
     */
    private String sqlTimeConsumption;
    /**
     * 数据集合数量
     */
    private Integer numberOfData;
    /**
     * 数据集合耗时
     */
    private String dataConsumption;
    /**
     * 数据集合
     */
    private ArrayList<HashMap> dataList;
    /**
     * 数据集合类型
     */
    private HashMap<String, Object> schemaInfo;

    public String getSql() {
        return this.sql;
    }

    /**
     * Timing is held as a string, so this class enforces no unit or number format.
     */
    public String getSqlTimeConsumption() {
        return this.sqlTimeConsumption;
    }

    public Integer getNumberOfData() {
        return this.numberOfData;
    }

    public String getDataConsumption() {
        return this.dataConsumption;
    }

    public ArrayList<HashMap> getDataList() {
        return this.dataList;
    }

    public HashMap<String, Object> getSchemaInfo() {
        return this.schemaInfo;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setSqlTimeConsumption(String sqlTimeConsumption) {
        this.sqlTimeConsumption = sqlTimeConsumption;
    }

    /**
     * Setting the count leaves dataList untouched, and setting dataList leaves the count
     * untouched; a caller that changes one must set the other.
     */
    public void setNumberOfData(Integer numberOfData) {
        this.numberOfData = numberOfData;
    }

    public void setDataConsumption(String dataConsumption) {
        this.dataConsumption = dataConsumption;
    }

    /**
     * Each row is a raw HashMap, so key and value types are unchecked and readers must cast what
     * they take out; the list is stored as passed.
     */
    public void setDataList(ArrayList<HashMap> dataList) {
        this.dataList = dataList;
    }

    /**
     * Stored as passed; nothing here checks that the keys of the rows match the keys of this
     * schema map.
     */
    public void setSchemaInfo(HashMap<String, Object> schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    /**
     * Compares all six fields; for dataList, ArrayList.equals checks the size and then each row
     * with HashMap.equals, which ignores entry order within a row but not the order of rows.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SceneOutput))
            return false;
        SceneOutput other = (SceneOutput) o;
        if (!other.canEqual(this))
            return false;
        Object this$sql = getSql(), other$sql = other.getSql();
        if ((this$sql == null) ? (other$sql != null) : !this$sql.equals(other$sql))
            return false;
        Object this$sqlTimeConsumption = getSqlTimeConsumption(), other$sqlTimeConsumption = other
                .getSqlTimeConsumption();
        if ((this$sqlTimeConsumption == null)
                ? (other$sqlTimeConsumption != null) : !this$sqlTimeConsumption.equals(other$sqlTimeConsumption))
            return false;
        Object this$numberOfData = getNumberOfData(), other$numberOfData = other.getNumberOfData();
        if ((this$numberOfData == null)
                ? (other$numberOfData != null) : !this$numberOfData.equals(other$numberOfData))
            return false;
        Object this$dataConsumption = getDataConsumption(), other$dataConsumption = other.getDataConsumption();
        if ((this$dataConsumption == null)
                ? (other$dataConsumption != null) : !this$dataConsumption.equals(other$dataConsumption))
            return false;
        Object this$dataList = getDataList(), other$dataList = other.getDataList();
        if ((this$dataList == null) ? (other$dataList != null) : !this$dataList.equals(other$dataList))
            return false;
        Object this$schemaInfo = getSchemaInfo(), other$schemaInfo = other.getSchemaInfo();
        // HashMap.equals compares entries, so two schemas with the same entries inserted in a
        // different order are equal.
        return !((this$schemaInfo == null) ? (other$schemaInfo != null) : !this$schemaInfo.equals(other$schemaInfo));
    }

    protected boolean canEqual(Object other) {
        return other instanceof SceneOutput;
    }

    /**
     * Takes time in proportion to the number of rows and entries, because hashing dataList hashes
     * every row map; each field is mixed with the 59 multiplier and adds 43 when null.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $sql = getSql();
        result = result * 59 + (($sql == null) ? 43 : $sql.hashCode());
        Object $sqlTimeConsumption = getSqlTimeConsumption();
        result = result * 59 + (($sqlTimeConsumption == null) ? 43 : $sqlTimeConsumption.hashCode());
        Object $numberOfData = getNumberOfData();
        result = result * 59 + (($numberOfData == null) ? 43 : $numberOfData.hashCode());
        Object $dataConsumption = getDataConsumption();
        result = result * 59 + (($dataConsumption == null) ? 43 : $dataConsumption.hashCode());
        Object $dataList = getDataList();
        result = result * 59 + (($dataList == null) ? 43 : $dataList.hashCode());
        Object $schemaInfo = getSchemaInfo();
        result = result * 59 + (($schemaInfo == null) ? 43 : $schemaInfo.hashCode());
        return result;
    }

    /**
     * Prints every row and schema entry, so on a large result the string can be very long.
     */
    public String toString() {
        return "SceneOutput(sql=" + getSql() + ", sqlTimeConsumption=" + getSqlTimeConsumption() + ", numberOfData=" + getNumberOfData() + ", dataConsumption=" + getDataConsumption() + ", dataList=" + getDataList() + ", schemaInfo=" + getSchemaInfo() + ")";
    }
}
