/*
 * Holds one dimension-property row of a scene as a Serializable bean: seven private fields with
 * getters and setters. It has the same field-by-field equals, hashCode and canEqual scheme as
 * DatasetDpSceneCondition, but no Date field and a String orderNum. Equality and hash cover all
 * seven fields, read through their getters in declaration order.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;

public class DatasetDpSceneDimensionProp implements Serializable {
    private String id;

    /**
     * A free String; nothing here ties it to an existing DatasetDpSceneMain id or
     * datasetCfgMainId.
     */
    private String datasetDpSceneMainId;

    private String datasetCfgMainId;

    private String propName;

    private String propCnName;

    /**
     * A String here, unlike the Integer in DatasetDpSceneCondition. equals compares the text, so
     * "2" and "02" are different. Sorting these values as strings would also place "10" before
     * "9".
     */
    private String orderNum;

    /**
     * Accepts any String, null included. No set of allowed values is enforced in this class.
     */
    private String dimensionType;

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

    public String getOrderNum() {
        return orderNum;
    }

    public String getDimensionType() {
        return dimensionType;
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

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setDimensionType(String dimensionType) {
        this.dimensionType = dimensionType;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null or a non-instance. It then requires the other side's canEqual to
        // accept this object, and then compares each of the seven fields with null-tolerant
        // equality, stopping at the first mismatch.
        if (o == this) return true;
        if (!(o instanceof DatasetDpSceneDimensionProp)) return false;
        DatasetDpSceneDimensionProp other = (DatasetDpSceneDimensionProp) o;
        // Without this check, a subclass instance that adds fields could equal a base instance in
        // one direction only.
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
        Object this$dimensionType = this.getDimensionType();
        Object other$dimensionType = other.getDimensionType();
        if (this$dimensionType == null ? other$dimensionType != null : !this$dimensionType.equals(other$dimensionType))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DatasetDpSceneDimensionProp;
    }

    @Override
    public int hashCode() {
        // Same formula as the other entities here: start at 1, multiply by 59 and add each field's
        // hash, with 43 for null. For an instance with every field null, the first two steps give
        // 1*59+43 = 102 and 102*59+43 = 6061. The later steps go on the same way, with wraparound.
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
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
        Object $dimensionType = this.getDimensionType();
        result = result * PRIME + ($dimensionType == null ? 43 : $dimensionType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, printing nulls as the text "null".
        return "DatasetDpSceneDimensionProp(id=" + this.getId() + ", datasetDpSceneMainId=" + this.getDatasetDpSceneMainId() + ", datasetCfgMainId=" + this.getDatasetCfgMainId() + ", propName=" + this.getPropName() + ", propCnName=" + this.getPropCnName() + ", orderNum=" + this.getOrderNum() + ", dimensionType=" + this.getDimensionType() + ")";
    }
}
