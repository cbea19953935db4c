/*
 * Dimension of a large-screen scene, linked to scene and dataset by id, with names, order and
 * type.
 */
package com.fenrolor.adsp.common.vo.dataset.data;

import lombok.Data;

/**
 * 维度属性(DatasetDpSceneDimensionProp)
 */
@Data
public class DimensionNew {
    private String id;

    private String datasetDpSceneMainId;

    private String datasetCfgMainId;

    /**
     * 维度名称
     */
    private String propName;

    private String propCnName;

    /**
     * orderNum is a String here, unlike DpSceneCondition's Integer orderNum.
     */
    private String orderNum;

    private String dimensionType;
}
