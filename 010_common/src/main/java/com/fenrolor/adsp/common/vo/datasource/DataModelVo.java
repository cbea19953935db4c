package com.fenrolor.adsp.common.vo.datasource;

import java.util.List;

import lombok.Data;

/**
 * A data model of the data-source service.
 */
@Data
public class DataModelVo {

    private String id;

    private String modelName;

    private String reTableName;

    private String datasourceId;

    /**
     * The model's fields, each with its Chinese name, type and key flag.
     */
    private List<DataModelFieldVo> dataModelFieldList;
}
