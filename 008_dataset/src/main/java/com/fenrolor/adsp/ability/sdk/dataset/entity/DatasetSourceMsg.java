/*
 * Groups one data source's id and name with two lists of DatasetTableMsg, one for tables and one
 * for views, each of which holds DatasetTableFieldMsg columns. Equality, hashing and toString walk
 * this whole tree: List.equals compares elements pairwise in order, calling DatasetTableMsg.equals
 * and from there DatasetTableFieldMsg.equals, so the same tables listed in a different order make
 * two objects unequal.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.util.List;

public class DatasetSourceMsg {
    /**
     * 数据源id
     */
    private String sourceId;

    /**
     * 数据源名称
     */
    private String sourceName;
    /**
     * 数据表信息集合
     */
    private List<DatasetTableMsg> datasetTableMsgList;
    /**
     * 数据视图信息集合
     */
    private List<DatasetTableMsg> datasetViewMsgList;

    public String getSourceId() {
        return this.sourceId;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public List<DatasetTableMsg> getDatasetTableMsgList() {
        return this.datasetTableMsgList;
    }

    public List<DatasetTableMsg> getDatasetViewMsgList() {
        return this.datasetViewMsgList;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * The setter keeps the caller's list object itself, so adding to that list later changes this
     * object's equality and hash, which matters while it sits in a hash set or map.
     */
    public void setDatasetTableMsgList(List<DatasetTableMsg> datasetTableMsgList) {
        this.datasetTableMsgList = datasetTableMsgList;
    }

    public void setDatasetViewMsgList(List<DatasetTableMsg> datasetViewMsgList) {
        this.datasetViewMsgList = datasetViewMsgList;
    }

    /**
     * A null list equals only another null list; a null list and an empty list are unequal and
     * hash differently, 43 against the empty list's hash of 1.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DatasetSourceMsg))
            return false;
        DatasetSourceMsg other = (DatasetSourceMsg) o;
        if (!other.canEqual(this))
            return false;
        Object this$sourceId = getSourceId(), other$sourceId = other.getSourceId();
        if ((this$sourceId == null) ? (other$sourceId != null) : !this$sourceId.equals(other$sourceId))
            return false;
        Object this$sourceName = getSourceName(), other$sourceName = other.getSourceName();
        if ((this$sourceName == null) ? (other$sourceName != null) : !this$sourceName.equals(other$sourceName))
            return false;
        Object this$datasetTableMsgList = getDatasetTableMsgList(), other$datasetTableMsgList = other
                .getDatasetTableMsgList();
        if ((this$datasetTableMsgList == null)
                ? (other$datasetTableMsgList != null) : !this$datasetTableMsgList.equals(other$datasetTableMsgList))
            return false;
        Object this$datasetViewMsgList = getDatasetViewMsgList(), other$datasetViewMsgList = other
                .getDatasetViewMsgList();
        return !((this$datasetViewMsgList == null)
                ? (other$datasetViewMsgList != null) : !this$datasetViewMsgList.equals(other$datasetViewMsgList));
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetSourceMsg;
    }

    /**
     * Uses the 59 multiplier and adds 43 for each null field across all four fields; each list
     * adds its List.hashCode, which folds in every table and, through DatasetTableMsg, every
     * column.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $sourceId = getSourceId();
        result = result * 59 + (($sourceId == null) ? 43 : $sourceId.hashCode());
        Object $sourceName = getSourceName();
        result = result * 59 + (($sourceName == null) ? 43 : $sourceName.hashCode());
        Object $datasetTableMsgList = getDatasetTableMsgList();
        result = result * 59 + (($datasetTableMsgList == null) ? 43 : $datasetTableMsgList.hashCode());
        Object $datasetViewMsgList = getDatasetViewMsgList();
        result = result * 59 + (($datasetViewMsgList == null) ? 43 : $datasetViewMsgList.hashCode());
        return result;
    }

    /**
     * Prints both lists in full through their elements' toString, so the output grows with the
     * number of tables, views and columns.
     */
    public String toString() {
        return "DatasetSourceMsg(sourceId=" + getSourceId() + ", sourceName=" + getSourceName() + ", datasetTableMsgList=" + getDatasetTableMsgList() + ", datasetViewMsgList=" + getDatasetViewMsgList() + ")";
    }
}
