/*
 * JPA-mapped row of the data_model table; dataModelFieldList is @Transient, so it has no column
 * and holds the model's fields in memory only.
 */
package com.fenrolor.adsp.logic.logic.entity;

import com.fenrolor.adsp.common.vo.datasource.DataModelFieldVo;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 数据模型
 */
@Table(name = "data_model")
@Data
public class DataModel {

    @Id
    private String id;

    private String modelName;

    private String reTableName;

    private String datasourceId;

    private String modelJson;

    @Transient
    private List<DataModelFieldVo> dataModelFieldList;
}
