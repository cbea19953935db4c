/*
 * Holds the main settings row of a scene as a Serializable bean: fifteen private fields with
 * getters and setters, with id marked as the JPA identifier. The fields cover a dataset reference,
 * counts, value bounds, a link type, a group-by SQL fragment and audit data. equals, hashCode and
 * toString each read all fifteen fields through their getters, in declaration order, with the same
 * canEqual pattern as the condition and dimension beans. Nothing in the class validates or derives
 * any value; callers set every field.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;

public class DatasetDpSceneMain implements Serializable {

    /**
     * javax.persistence.Id marks this field as the identifier for JPA mapping. Even so, equals and
     * hashCode below use every field, not the id alone.
     */
    @Id
    private String id;

    /**
     * A plain String, with no lookup or check against any configuration row in this class.
     */
    private String datasetCfgMainId;

    /**
     * Boxed Integer that may be null. No relation to how many DatasetDpSceneCondition objects
     * exist is enforced here.
     */
    private Integer dataConditionCount;

    /**
     * Nullable Integer with no range check, so zero or negative values are stored as given.
     */
    private Integer dataLimitCount;

    /**
     * A String rather than a boolean, so equals distinguishes every spelling and case of the
     * value.
     */
    private String autoRefresh;

    /**
     * maxValue and minValue are independent nullable Integers. Nothing here keeps minValue at or
     * below maxValue.
     */
    private Integer maxValue;

    private Integer minValue;

    /**
     * Stored as any String; this class does not restrict it to a fixed set of link values.
     */
    private String conditionLinkType;

    /**
     * Raw SQL text that this class only stores, compares and prints; it is never parsed or escaped
     * here.
     */
    private String groupBySql;

    /**
     * The four audit strings (createdUserId, updatedUserId, createdBy, updatedBy) are only stored.
     * Nothing here fills them in automatically.
     */
    private String createdUserId;

    private String updatedUserId;

    private String createdBy;

    private String updatedBy;

    /**
     * updatedTime and createTime are set only through their setters. Both take part in equals, so
     * they must match to the millisecond.
     */
    private Date updatedTime;

    private Date createTime;

    /**
     * Kept at 1L, so adding or removing a field does not break reading older serialized instances;
     * missing fields come back as null.
     */
    private static final long serialVersionUID = 1L;

    public String getId() {
        return id;
    }

    public String getDatasetCfgMainId() {
        return datasetCfgMainId;
    }

    public Integer getDataConditionCount() {
        return dataConditionCount;
    }

    public Integer getDataLimitCount() {
        return dataLimitCount;
    }

    public String getAutoRefresh() {
        return autoRefresh;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public String getConditionLinkType() {
        return conditionLinkType;
    }

    public String getGroupBySql() {
        return groupBySql;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public String getUpdatedUserId() {
        return updatedUserId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Returns the stored Date reference, so mutating the result changes this object's hash and
     * equality.
     */
    public Date getUpdatedTime() {
        return updatedTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDatasetCfgMainId(String datasetCfgMainId) {
        this.datasetCfgMainId = datasetCfgMainId;
    }

    public void setDataConditionCount(Integer dataConditionCount) {
        this.dataConditionCount = dataConditionCount;
    }

    public void setDataLimitCount(Integer dataLimitCount) {
        this.dataLimitCount = dataLimitCount;
    }

    public void setAutoRefresh(String autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setConditionLinkType(String conditionLinkType) {
        this.conditionLinkType = conditionLinkType;
    }

    public void setGroupBySql(String groupBySql) {
        this.groupBySql = groupBySql;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setUpdatedUserId(String updatedUserId) {
        this.updatedUserId = updatedUserId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DatasetDpSceneMain)) return false;
        DatasetDpSceneMain other = (DatasetDpSceneMain) o;
        // The check runs on the other object, so a subclass overriding canEqual to reject this
        // type keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$datasetCfgMainId = this.getDatasetCfgMainId();
        Object other$datasetCfgMainId = other.getDatasetCfgMainId();
        if (this$datasetCfgMainId == null ? other$datasetCfgMainId != null : !this$datasetCfgMainId.equals(other$datasetCfgMainId))
            return false;
        Object this$dataConditionCount = this.getDataConditionCount();
        Object other$dataConditionCount = other.getDataConditionCount();
        if (this$dataConditionCount == null ? other$dataConditionCount != null : !this$dataConditionCount.equals(other$dataConditionCount))
            return false;
        Object this$dataLimitCount = this.getDataLimitCount();
        Object other$dataLimitCount = other.getDataLimitCount();
        if (this$dataLimitCount == null ? other$dataLimitCount != null : !this$dataLimitCount.equals(other$dataLimitCount))
            return false;
        Object this$autoRefresh = this.getAutoRefresh();
        Object other$autoRefresh = other.getAutoRefresh();
        if (this$autoRefresh == null ? other$autoRefresh != null : !this$autoRefresh.equals(other$autoRefresh))
            return false;
        Object this$maxValue = this.getMaxValue();
        Object other$maxValue = other.getMaxValue();
        if (this$maxValue == null ? other$maxValue != null : !this$maxValue.equals(other$maxValue)) return false;
        Object this$minValue = this.getMinValue();
        Object other$minValue = other.getMinValue();
        if (this$minValue == null ? other$minValue != null : !this$minValue.equals(other$minValue)) return false;
        Object this$conditionLinkType = this.getConditionLinkType();
        Object other$conditionLinkType = other.getConditionLinkType();
        if (this$conditionLinkType == null ? other$conditionLinkType != null : !this$conditionLinkType.equals(other$conditionLinkType))
            return false;
        Object this$groupBySql = this.getGroupBySql();
        Object other$groupBySql = other.getGroupBySql();
        if (this$groupBySql == null ? other$groupBySql != null : !this$groupBySql.equals(other$groupBySql))
            return false;
        Object this$createdUserId = this.getCreatedUserId();
        Object other$createdUserId = other.getCreatedUserId();
        if (this$createdUserId == null ? other$createdUserId != null : !this$createdUserId.equals(other$createdUserId))
            return false;
        Object this$updatedUserId = this.getUpdatedUserId();
        Object other$updatedUserId = other.getUpdatedUserId();
        if (this$updatedUserId == null ? other$updatedUserId != null : !this$updatedUserId.equals(other$updatedUserId))
            return false;
        Object this$createdBy = this.getCreatedBy();
        Object other$createdBy = other.getCreatedBy();
        if (this$createdBy == null ? other$createdBy != null : !this$createdBy.equals(other$createdBy)) return false;
        Object this$updatedBy = this.getUpdatedBy();
        Object other$updatedBy = other.getUpdatedBy();
        if (this$updatedBy == null ? other$updatedBy != null : !this$updatedBy.equals(other$updatedBy)) return false;
        Object this$updatedTime = this.getUpdatedTime();
        Object other$updatedTime = other.getUpdatedTime();
        if (this$updatedTime == null ? other$updatedTime != null : !this$updatedTime.equals(other$updatedTime))
            return false;
        Object this$createTime = this.getCreateTime();
        Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetDpSceneMain;
    }

    @Override
    public int hashCode() {
        // Each of the fifteen fields is folded in as result*59 + hash, or result*59 + 43 when the
        // field is null, and the int overflows and wraps along the way.
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // With id "x" (hash 120), the first step gives 1*59+120 = 179. A null datasetCfgMainId
        // then gives 179*59+43 = 10604. Editing a field after insertion into a hash collection
        // strands the entry.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $datasetCfgMainId = this.getDatasetCfgMainId();
        result = result * PRIME + ($datasetCfgMainId == null ? 43 : $datasetCfgMainId.hashCode());
        Object $dataConditionCount = this.getDataConditionCount();
        result = result * PRIME + ($dataConditionCount == null ? 43 : $dataConditionCount.hashCode());
        Object $dataLimitCount = this.getDataLimitCount();
        result = result * PRIME + ($dataLimitCount == null ? 43 : $dataLimitCount.hashCode());
        Object $autoRefresh = this.getAutoRefresh();
        result = result * PRIME + ($autoRefresh == null ? 43 : $autoRefresh.hashCode());
        Object $maxValue = this.getMaxValue();
        result = result * PRIME + ($maxValue == null ? 43 : $maxValue.hashCode());
        Object $minValue = this.getMinValue();
        result = result * PRIME + ($minValue == null ? 43 : $minValue.hashCode());
        Object $conditionLinkType = this.getConditionLinkType();
        result = result * PRIME + ($conditionLinkType == null ? 43 : $conditionLinkType.hashCode());
        Object $groupBySql = this.getGroupBySql();
        result = result * PRIME + ($groupBySql == null ? 43 : $groupBySql.hashCode());
        Object $createdUserId = this.getCreatedUserId();
        result = result * PRIME + ($createdUserId == null ? 43 : $createdUserId.hashCode());
        Object $updatedUserId = this.getUpdatedUserId();
        result = result * PRIME + ($updatedUserId == null ? 43 : $updatedUserId.hashCode());
        Object $createdBy = this.getCreatedBy();
        result = result * PRIME + ($createdBy == null ? 43 : $createdBy.hashCode());
        Object $updatedBy = this.getUpdatedBy();
        result = result * PRIME + ($updatedBy == null ? 43 : $updatedBy.hashCode());
        Object $updatedTime = this.getUpdatedTime();
        result = result * PRIME + ($updatedTime == null ? 43 : $updatedTime.hashCode());
        Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all fields, including the full groupBySql text and both Dates, formatted by
        // Date.toString in the default time zone.
        return "DatasetDpSceneMain(id=" + this.getId() + ", datasetCfgMainId=" + this.getDatasetCfgMainId() + ", dataConditionCount=" + this.getDataConditionCount() + ", dataLimitCount=" + this.getDataLimitCount() + ", autoRefresh=" + this.getAutoRefresh() + ", maxValue=" + this.getMaxValue() + ", minValue=" + this.getMinValue() + ", conditionLinkType=" + this.getConditionLinkType() + ", groupBySql=" + this.getGroupBySql() + ", createdUserId=" + this.getCreatedUserId() + ", updatedUserId=" + this.getUpdatedUserId() + ", createdBy=" + this.getCreatedBy() + ", updatedBy=" + this.getUpdatedBy() + ", updatedTime=" + this.getUpdatedTime() + ", createTime=" + this.getCreateTime() + ")";
    }
}
