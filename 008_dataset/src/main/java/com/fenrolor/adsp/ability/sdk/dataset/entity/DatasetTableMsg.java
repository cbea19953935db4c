/*
 * Describes one table or view by its name and comment together with the list of its columns;
 * DatasetSourceMsg keeps two lists of these, and equality here compares the column list element by
 * element in order through DatasetTableFieldMsg.equals.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.util.List;

public class DatasetTableMsg {
    /**
     * 表名
     */
    private String tableName;

    /**
     * 表comment
     */
    private String tableComment;

    /**
     * Columns in list order; the list object is stored and returned as is, so changes made through
     * the getter, or to the list passed to the setter, change this object's equals and hashCode
     * results.
     */
    private List<DatasetTableFieldMsg> datasetTableFieldMsgList;

    public String getTableName() {
        return this.tableName;
    }

    public String getTableComment() {
        return this.tableComment;
    }

    public List<DatasetTableFieldMsg> getDatasetTableFieldMsgList() {
        return this.datasetTableFieldMsgList;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public void setDatasetTableFieldMsgList(List<DatasetTableFieldMsg> datasetTableFieldMsgList) {
        this.datasetTableFieldMsgList = datasetTableFieldMsgList;
    }

    /**
     * Name, comment and column list must all match; a null column list equals only null, so a
     * table with no list and one with an empty list are unequal.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DatasetTableMsg))
            return false;
        DatasetTableMsg other = (DatasetTableMsg) o;
        if (!other.canEqual(this))
            return false;
        Object this$tableName = getTableName(), other$tableName = other.getTableName();
        if ((this$tableName == null) ? (other$tableName != null) : !this$tableName.equals(other$tableName))
            return false;
        Object this$tableComment = getTableComment(), other$tableComment = other.getTableComment();
        if ((this$tableComment == null) ? (other$tableComment != null) : !this$tableComment.equals(other$tableComment))
            return false;
        Object this$datasetTableFieldMsgList = getDatasetTableFieldMsgList(),
                other$datasetTableFieldMsgList = other.getDatasetTableFieldMsgList();
        return !((this$datasetTableFieldMsgList == null) ? (other$datasetTableFieldMsgList != null)
                : !this$datasetTableFieldMsgList.equals(other$datasetTableFieldMsgList));
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetTableMsg;
    }

    /**
     * The column list's hash from List.hashCode depends on each column's hash and on their order,
     * so swapping two different columns normally gives a different value.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $tableName = getTableName();
        result = result * 59 + (($tableName == null) ? 43 : $tableName.hashCode());
        Object $tableComment = getTableComment();
        result = result * 59 + (($tableComment == null) ? 43 : $tableComment.hashCode());
        Object $datasetTableFieldMsgList = getDatasetTableFieldMsgList();
        result = result * 59 + (($datasetTableFieldMsgList == null) ? 43 : $datasetTableFieldMsgList.hashCode());
        return result;
    }

    /**
     * The column list prints through each DatasetTableFieldMsg.toString, one entry per column.
     */
    public String toString() {
        return "DatasetTableMsg(tableName=" + getTableName() + ", tableComment=" + getTableComment() + ", datasetTableFieldMsgList=" + getDatasetTableFieldMsgList() + ")";
    }
}
