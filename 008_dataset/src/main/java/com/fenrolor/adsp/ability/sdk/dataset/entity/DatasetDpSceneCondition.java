/*
 * Holds one condition row of a scene as a plain Serializable bean: nine private fields, each with
 * a getter and a setter, and no logic beyond the value methods. equals and hashCode read every
 * field through its getter, in the same order in both, so two instances are equal and hash alike
 * exactly when all nine values match. The canEqual method lets a subclass opt out of equality with
 * this class. toString prints every field, in declaration order.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;
import java.util.Date;

public class DatasetDpSceneCondition implements Serializable {
    private String id;

    /**
     * Kept as a bare String; nothing in this class checks that it matches the id of any
     * DatasetDpSceneMain.
     */
    private String datasetDpSceneMainId;

    private String datasetCfgMainId;

    private String propName;

    private String propCnName;

    /**
     * Boxed Integer, so it may be null. equals compares it by value, so 3 and a new Integer(3) are
     * equal.
     */
    private Integer orderNum;

    private String conditionPropType;

    /**
     * A Date, not text. equals compares it through Date.equals, so two remarks match only at the
     * same millisecond.
     */
    private Date conditionRemark;

    /**
     * Stored and compared as raw text and never parsed here. Two JSON strings that differ only in
     * spacing or key order are therefore unequal.
     */
    private String conditionJson;

    /**
     * Stays fixed at 1L, so streams written before a field is added still deserialize, and the new
     * field comes back as null.
     */
    private static final long serialVersionUID = 1L;

    public String getId() {
        return id;
    }

    public String getDatasetDpSceneMainId() {
        return datasetDpSceneMainId;
    }

    public String getDatasetCfgMainId() {
        return datasetCfgMainId;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropCnName() {
        return propCnName;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public String getConditionPropType() {
        return conditionPropType;
    }

    /**
     * Returns the stored Date itself. A caller that mutates it changes this object's equality and
     * hash.
     */
    public Date getConditionRemark() {
        return conditionRemark;
    }

    public String getConditionJson() {
        return conditionJson;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDatasetDpSceneMainId(String datasetDpSceneMainId) {
        this.datasetDpSceneMainId = datasetDpSceneMainId;
    }

    public void setDatasetCfgMainId(String datasetCfgMainId) {
        this.datasetCfgMainId = datasetCfgMainId;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropCnName(String propCnName) {
        this.propCnName = propCnName;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setConditionPropType(String conditionPropType) {
        this.conditionPropType = conditionPropType;
    }

    public void setConditionRemark(Date conditionRemark) {
        this.conditionRemark = conditionRemark;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then type, then canEqual, and only then the fields. A null
        // argument fails the instanceof test and returns false.
        if (o == this) return true;
        if (!(o instanceof DatasetDpSceneCondition)) return false;
        DatasetDpSceneCondition other = (DatasetDpSceneCondition) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // then never equals a plain instance, in either direction.
        if (!other.canEqual(this)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$datasetDpSceneMainId = this.getDatasetDpSceneMainId();
        Object other$datasetDpSceneMainId = other.getDatasetDpSceneMainId();
        if (this$datasetDpSceneMainId == null ? other$datasetDpSceneMainId != null : !this$datasetDpSceneMainId.equals(other$datasetDpSceneMainId))
            return false;
        Object this$datasetCfgMainId = this.getDatasetCfgMainId();
        Object other$datasetCfgMainId = other.getDatasetCfgMainId();
        if (this$datasetCfgMainId == null ? other$datasetCfgMainId != null : !this$datasetCfgMainId.equals(other$datasetCfgMainId))
            return false;
        Object this$propName = this.getPropName();
        Object other$propName = other.getPropName();
        if (this$propName == null ? other$propName != null : !this$propName.equals(other$propName)) return false;
        Object this$propCnName = this.getPropCnName();
        Object other$propCnName = other.getPropCnName();
        if (this$propCnName == null ? other$propCnName != null : !this$propCnName.equals(other$propCnName))
            return false;
        Object this$orderNum = this.getOrderNum();
        Object other$orderNum = other.getOrderNum();
        if (this$orderNum == null ? other$orderNum != null : !this$orderNum.equals(other$orderNum)) return false;
        Object this$conditionPropType = this.getConditionPropType();
        Object other$conditionPropType = other.getConditionPropType();
        if (this$conditionPropType == null ? other$conditionPropType != null : !this$conditionPropType.equals(other$conditionPropType))
            return false;
        Object this$conditionRemark = this.getConditionRemark();
        Object other$conditionRemark = other.getConditionRemark();
        if (this$conditionRemark == null ? other$conditionRemark != null : !this$conditionRemark.equals(other$conditionRemark))
            return false;
        Object this$conditionJson = this.getConditionJson();
        Object other$conditionJson = other.getConditionJson();
        if (this$conditionJson == null ? other$conditionJson != null : !this$conditionJson.equals(other$conditionJson))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetDpSceneCondition;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with result = result * 59 + fieldHash, starting from 1. With id "a"
        // (hash 97) the first step gives 1*59+97 = 156. A null propName after that gives 156*59+43
        // = 9247. The int arithmetic wraps silently on overflow.
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // A null field adds 43 instead of calling hashCode, so null fields never throw. Changing
        // any field while the object sits in a HashSet or HashMap leaves it in the wrong bucket.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $datasetDpSceneMainId = this.getDatasetDpSceneMainId();
        result = result * PRIME + ($datasetDpSceneMainId == null ? 43 : $datasetDpSceneMainId.hashCode());
        Object $datasetCfgMainId = this.getDatasetCfgMainId();
        result = result * PRIME + ($datasetCfgMainId == null ? 43 : $datasetCfgMainId.hashCode());
        Object $propName = this.getPropName();
        result = result * PRIME + ($propName == null ? 43 : $propName.hashCode());
        Object $propCnName = this.getPropCnName();
        result = result * PRIME + ($propCnName == null ? 43 : $propCnName.hashCode());
        Object $orderNum = this.getOrderNum();
        result = result * PRIME + ($orderNum == null ? 43 : $orderNum.hashCode());
        Object $conditionPropType = this.getConditionPropType();
        result = result * PRIME + ($conditionPropType == null ? 43 : $conditionPropType.hashCode());
        Object $conditionRemark = this.getConditionRemark();
        result = result * PRIME + ($conditionRemark == null ? 43 : $conditionRemark.hashCode());
        Object $conditionJson = this.getConditionJson();
        result = result * PRIME + ($conditionJson == null ? 43 : $conditionJson.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and conditionRemark prints through Date.toString in the
        // JVM's default time zone. conditionJson is printed in full.
        return "DatasetDpSceneCondition(id=" + this.getId() + ", datasetDpSceneMainId=" + this.getDatasetDpSceneMainId() + ", datasetCfgMainId=" + this.getDatasetCfgMainId() + ", propName=" + this.getPropName() + ", propCnName=" + this.getPropCnName() + ", orderNum=" + this.getOrderNum() + ", conditionPropType=" + this.getConditionPropType() + ", conditionRemark=" + this.getConditionRemark() + ", conditionJson=" + this.getConditionJson() + ")";
    }
}
