package com.fenrolor.adsp.common.common.data;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/**
 * 模型字段表
 */
@Data
public class ModelField {
    /**
     * 主键ID
     */
    private String id;
    /**
     * 模型ID
     */
    private String modelId;
    /**
     * 字段名称（英文代号）
     */
    private String fieldName;
    /**
     * 字段中文名称
     */
    private String fieldCname;
    /**
     * 字段类型
     */
    private String fieldType;
    /**
     * 字段长度
     */
    private Integer fieldLength;
    /**
     * 小数位长度
     */
    private Integer fieldDecimalLength;
    /**
     * 是否可空 0：否，1：是
     */
    private Integer fieldCanNull;
    /**
     * 是否是主键 0：否，1：是
     */
    private Integer fieldIsKey;
    /**
     * 字典标识
     */
    private String dicTypeCode;
    /**
     * 字典名称
     */
    private String dicTypeName;
    /**
     * 字典ID
     */
    private String dicTypeId;
    /**
     * 该列是否有字典
     */
    private Integer hasDic;
    /**
     * 该字段对应的关联模型的 数据源id
     */
    private String outModelDatasourceId;
    /**
     * 该字段对应的关联模型的 表表名id
     */
    private String outModelId;
    /**
     * 关联模型名称
     */
    private String outModelName;
    /**
     * 关联模型字段名称
     */
    private String outModelKeyName;
    /**
     * 关联模型字段英文代号
     */
    private String outModelKeyCode;
    /**
     * 关联模型字段关联方式
     */
    private Integer outModelKeyReType;
    /**
     * 是否是外键关联 0：否，1：是
     */
    private Integer isOutKey;
    /**
     * 是否是默认字段
     */
    private Integer isDefault;
    /**
     * 排序
     */
    private Integer orderNum;
    /**
     * 密级类型
     */
    private String secretType;
    /**
     * 分类Id
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long categoryId;
    /**
     * 分类Name
     */
    private String categoryName;
    /**
     * 小类Id
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long subclassId;
    /**
     * 小类Name
     */
    private String subclassName;
    /**
     * 修改前字段中文名称
     */
    private String oldFieldCname;

    /**
     * 映射java 对象类型
     */
    private String javaObjectType;
    /**
     * 是否在数据集列表展示 0：否 1：是
     */
    private byte showTable = 0;
    /**
     * 是否在查询条件展示 0：否 1：是
     */
    private byte showCondition = 0;
    /**
     * 是否在表单展示 0：否 1：是
     */
    private byte showForm = 0;
    /**
     * 是否在详情展示 0：否 1：是
     */
    private byte showDetail = 0;
}
