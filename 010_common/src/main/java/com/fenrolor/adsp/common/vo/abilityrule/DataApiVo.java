package com.fenrolor.adsp.common.vo.abilityrule;

import lombok.Data;

/**
 * Asks the rule engine to generate the rule chain of a model's API.
 */
@Data
public class DataApiVo {

    private String modelId;

    private String projectId;

    private Integer operateType;
}
