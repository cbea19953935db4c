package com.fenrolor.adsp.ability.apiengine.listener;

import lombok.Data;

/**
 * 模型信息 参数
 *
 */
@Data
public class ModelData {

    // 项目id
    private String projectId;

    // 数据源id
    private String dataSourceId;

    // 模型id
    private String modelId;

}
