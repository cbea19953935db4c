/*
 * Holds one metric-property row of a data product scene configuration as a serializable bean with
 * thirteen private fields, each reached through its getter and setter. The equals, hashCode and
 * toString methods read fields through the getters and cover the same twelve fields, leaving
 * orderType out of all three. Equality and hash are value based, so two separately built objects
 * with the same twelve values act as the same key in a hash map or set.
 */
package com.fenrolor.adsp.ability.sdk.dataset.entity;

import java.io.Serializable;

/**
 * table_name：dataset_dp_scene_metric_prop
 * table_comment：数据产品场景配置指标属性
 */
public class DatasetDpSceneMetricProp implements Serializable {
    /** 主键ID */
    private String id;

    /** 数据产品场景配置ID */
    private String datasetDpSceneMainId;

    /** 数据集配置ID */
    private String datasetCfgMainId;

    /** 指标属性名 */
    private String propName;

    /** 指标属性别名 */
    private String propCnName;

    /** 排序 */
    private Integer orderNum;

    /** 选择指标聚合类型 */
    private String metricAggregator;

    /** 数字格式，百分比，金额(美元)，金额(人民币)，金额(日元)，数值 */
    private String numberFormatType;

    /** 小数点保留方式 保留，四舍五入 */
    private String decimalRetentionMethod;

    /** 保留小数位数 */
    private Integer decimalCount;

    /** 数值单位位置 前缀，后缀 */
    private String dataUnitPosition;

    /** 数值单位 */
    private String dataUnit;

    /** 排序类型(默认空值；asc-升序；desc-降序) */
    private String orderType;

    /**
     * A fixed serialization id lets Java read bytes written by another build of this class as long
     * as the fields stay compatible; without it the JVM derives an id from the class shape, and
     * adding any member would make such bytes fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @return id 主键ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return dataset_dp_scene_main_id 数据产品场景配置ID
     */
    public String getDatasetDpSceneMainId() {
        return this.datasetDpSceneMainId;
    }

    /**
     * @return dataset_cfg_main_id 数据集配置ID
     */
    public String getDatasetCfgMainId() {
        return this.datasetCfgMainId;
    }

    /**
     * @return prop_name 指标属性名
     */
    public String getPropName() {
        return this.propName;
    }

    /**
     * @return prop_cn_name 指标属性别名
     */
    public String getPropCnName() {
        return this.propCnName;
    }

    /**
     * @return order_num 排序
     */
    public Integer getOrderNum() {
        return this.orderNum;
    }

    /**
     * @return metric_aggregator 选择指标聚合类型
     */
    public String getMetricAggregator() {
        return this.metricAggregator;
    }

    /**
     * @return number_format_type 数字格式，百分比，金额(美元)，金额(人民币)，金额(日元)，数值
     */
    public String getNumberFormatType() {
        return this.numberFormatType;
    }

    /**
     * @return decimal_retention_method 小数点保留方式 保留，四舍五入
     */
    public String getDecimalRetentionMethod() {
        return this.decimalRetentionMethod;
    }

    /**
     * @return decimal_count 保留小数位数
     */
    public Integer getDecimalCount() {
        return this.decimalCount;
    }

    /**
     * @return data_unit_position 数值单位位置 前缀，后缀
     */
    public String getDataUnitPosition() {
        return this.dataUnitPosition;
    }

    /**
     * @return data_unit 数值单位
     */
    public String getDataUnit() {
        return this.dataUnit;
    }

    /**
     * @param id 主键ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param datasetDpSceneMainId 数据产品场景配置ID
     */
    public void setDatasetDpSceneMainId(String datasetDpSceneMainId) {
        this.datasetDpSceneMainId = datasetDpSceneMainId;
    }

    /**
     * @param datasetCfgMainId 数据集配置ID
     */
    public void setDatasetCfgMainId(String datasetCfgMainId) {
        this.datasetCfgMainId = datasetCfgMainId;
    }

    /**
     * @param propName 指标属性名
     */
    public void setPropName(String propName) {
        this.propName = propName;
    }

    /**
     * @param propCnName 指标属性别名
     */
    public void setPropCnName(String propCnName) {
        this.propCnName = propCnName;
    }

    /**
     * @param orderNum 排序
     */
    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * @param metricAggregator 选择指标聚合类型
     */
    public void setMetricAggregator(String metricAggregator) {
        this.metricAggregator = metricAggregator;
    }

    /**
     * @param numberFormatType 数字格式，百分比，金额(美元)，金额(人民币)，金额(日元)，数值
     */
    public void setNumberFormatType(String numberFormatType) {
        this.numberFormatType = numberFormatType;
    }

    /**
     * @param decimalRetentionMethod 小数点保留方式 保留，四舍五入
     */
    public void setDecimalRetentionMethod(String decimalRetentionMethod) {
        this.decimalRetentionMethod = decimalRetentionMethod;
    }

    /**
     * @param decimalCount 保留小数位数
     */
    public void setDecimalCount(Integer decimalCount) {
        this.decimalCount = decimalCount;
    }

    /**
     * @param dataUnitPosition 数值单位位置 前缀，后缀
     */
    public void setDataUnitPosition(String dataUnitPosition) {
        this.dataUnitPosition = dataUnitPosition;
    }

    /**
     * @param dataUnit 数值单位
     */
    public void setDataUnit(String dataUnit) {
        this.dataUnit = dataUnit;
    }

    /**
     * Nothing in this class checks the value against asc or desc; because orderType is outside
     * equals, hashCode and toString, two objects that differ only here compare equal and share a
     * hash.
     */
    public String getOrderType() {
        return this.orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Two objects are equal only when both are of this type, each accepts the other through
     * canEqual, and all twelve compared fields match in declaration order; the first mismatch
     * returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // The instanceof test is false for null, so equals(null) returns false rather than
        // throwing, and any object of another type is rejected here.
        if (!(o instanceof DatasetDpSceneMetricProp))
            return false;
        DatasetDpSceneMetricProp other = (DatasetDpSceneMetricProp) o;
        // Asking the other object, not this one, lets a subclass that overrides canEqual to accept
        // only its own type refuse equality with a plain instance, so a.equals(b) and b.equals(a)
        // agree.
        if (!other.canEqual(this))
            return false;
        Object this$id = getId(), other$id = other.getId();
        // Null-safe match used for every field: both null counts as equal, null on one side only
        // is unequal, otherwise String.equals decides, so "a" and "A" differ.
        if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id))
            return false;
        Object this$datasetDpSceneMainId = getDatasetDpSceneMainId(), other$datasetDpSceneMainId = other
                .getDatasetDpSceneMainId();
        if ((this$datasetDpSceneMainId == null)
                ? (other$datasetDpSceneMainId != null) : !this$datasetDpSceneMainId.equals(other$datasetDpSceneMainId))
            return false;
        Object this$datasetCfgMainId = getDatasetCfgMainId(), other$datasetCfgMainId = other.getDatasetCfgMainId();
        if ((this$datasetCfgMainId == null)
                ? (other$datasetCfgMainId != null) : !this$datasetCfgMainId.equals(other$datasetCfgMainId))
            return false;
        Object this$propName = getPropName(), other$propName = other.getPropName();
        if ((this$propName == null) ? (other$propName != null) : !this$propName.equals(other$propName))
            return false;
        Object this$propCnName = getPropCnName(), other$propCnName = other.getPropCnName();
        if ((this$propCnName == null) ? (other$propCnName != null) : !this$propCnName.equals(other$propCnName))
            return false;
        Object this$orderNum = getOrderNum(), other$orderNum = other.getOrderNum();
        // Integer values are compared with equals, so two distinct Integer objects holding 500
        // match even though == on them could be false.
        if ((this$orderNum == null) ? (other$orderNum != null) : !this$orderNum.equals(other$orderNum))
            return false;
        Object this$metricAggregator = getMetricAggregator(), other$metricAggregator = other.getMetricAggregator();
        if ((this$metricAggregator == null)
                ? (other$metricAggregator != null) : !this$metricAggregator.equals(other$metricAggregator))
            return false;
        Object this$numberFormatType = getNumberFormatType(), other$numberFormatType = other.getNumberFormatType();
        if ((this$numberFormatType == null)
                ? (other$numberFormatType != null) : !this$numberFormatType.equals(other$numberFormatType))
            return false;
        Object this$decimalRetentionMethod = getDecimalRetentionMethod(),
                other$decimalRetentionMethod = other.getDecimalRetentionMethod();
        if ((this$decimalRetentionMethod == null)
                ? (other$decimalRetentionMethod != null)
                : !this$decimalRetentionMethod.equals(other$decimalRetentionMethod))
            return false;
        Object this$decimalCount = getDecimalCount(), other$decimalCount = other.getDecimalCount();
        // A null decimalCount and a decimalCount of 0 are different values here and make the
        // objects unequal.
        if ((this$decimalCount == null) ? (other$decimalCount != null) : !this$decimalCount.equals(other$decimalCount))
            return false;
        Object this$dataUnitPosition = getDataUnitPosition(), other$dataUnitPosition = other.getDataUnitPosition();
        if ((this$dataUnitPosition == null)
                ? (other$dataUnitPosition != null) : !this$dataUnitPosition.equals(other$dataUnitPosition))
            return false;
        Object this$dataUnit = getDataUnit(), other$dataUnit = other.getDataUnit();
        // The last field's test is returned directly: the inner expression is true on a mismatch,
        // so negating it gives true only when dataUnit matches as well.
        return !((this$dataUnit == null) ? (other$dataUnit != null) : !this$dataUnit.equals(other$dataUnit));
    }

    /**
     * As written it accepts any instance of this type or a subclass; a subclass that adds state
     * can override it to turn down plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DatasetDpSceneMetricProp;
    }

    /**
     * Mixes the same twelve fields in the same order as equals, so equal objects always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = getId();
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for a null
        // field; with id and datasetDpSceneMainId both null the value goes 1, then 1*59+43 = 102,
        // then 102*59+43 = 6061.
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        Object $datasetDpSceneMainId = getDatasetDpSceneMainId();
        result = result * 59 + (($datasetDpSceneMainId == null) ? 43 : $datasetDpSceneMainId.hashCode());
        Object $datasetCfgMainId = getDatasetCfgMainId();
        result = result * 59 + (($datasetCfgMainId == null) ? 43 : $datasetCfgMainId.hashCode());
        Object $propName = getPropName();
        result = result * 59 + (($propName == null) ? 43 : $propName.hashCode());
        Object $propCnName = getPropCnName();
        result = result * 59 + (($propCnName == null) ? 43 : $propCnName.hashCode());
        Object $orderNum = getOrderNum();
        // Integer.hashCode is the int value itself, so an orderNum of 3 adds 3 where a null would
        // add 43.
        result = result * 59 + (($orderNum == null) ? 43 : $orderNum.hashCode());
        Object $metricAggregator = getMetricAggregator();
        result = result * 59 + (($metricAggregator == null) ? 43 : $metricAggregator.hashCode());
        Object $numberFormatType = getNumberFormatType();
        result = result * 59 + (($numberFormatType == null) ? 43 : $numberFormatType.hashCode());
        Object $decimalRetentionMethod = getDecimalRetentionMethod();
        result = result * 59 + (($decimalRetentionMethod == null) ? 43 : $decimalRetentionMethod.hashCode());
        Object $decimalCount = getDecimalCount();
        result = result * 59 + (($decimalCount == null) ? 43 : $decimalCount.hashCode());
        Object $dataUnitPosition = getDataUnitPosition();
        result = result * 59 + (($dataUnitPosition == null) ? 43 : $dataUnitPosition.hashCode());
        Object $dataUnit = getDataUnit();
        result = result * 59 + (($dataUnit == null) ? 43 : $dataUnit.hashCode());
        // Int arithmetic wraps silently on overflow, so after twelve fields the result can be any
        // int, negative included.
        return result;
    }

    /**
     * Builds the text from the getters, so a null field prints as null; orderType does not appear,
     * so two objects that differ only in sort direction print alike.
     */
    public String toString() {
        return "DatasetDpSceneMetricProp(id=" + getId() + ", datasetDpSceneMainId=" + getDatasetDpSceneMainId() + ", datasetCfgMainId=" + getDatasetCfgMainId() + ", propName=" + getPropName() + ", propCnName=" + getPropCnName() + ", orderNum=" + getOrderNum() + ", metricAggregator=" + getMetricAggregator() + ", numberFormatType=" + getNumberFormatType() + ", decimalRetentionMethod=" + getDecimalRetentionMethod() + ", decimalCount=" + getDecimalCount() + ", dataUnitPosition=" + getDataUnitPosition() + ", dataUnit=" + getDataUnit() + ")";
    }
}
