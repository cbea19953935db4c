package com.fenrolor.adsp.common.vo.datasource;

import java.util.List;

import lombok.Data;

/**
 * 数据模型
 */
@Data
public class DataModelVo {

    private String modelName;

    private String reTableName;

    private String datasourceId;

    private List<DataModelFieldVo> dataModelFieldList;
}
