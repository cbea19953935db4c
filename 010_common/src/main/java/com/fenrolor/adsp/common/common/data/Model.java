/*
 * Bean pairing a datasource id with the list of its model fields.
 */
package com.fenrolor.adsp.common.common.data;

import java.util.List;

import lombok.Data;

/**
 * 数据模型及其字段
 */
@Data
public class Model {

    private String datasourceId;

    private List<ModelField> fields;
}
