package com.fenrolor.adsp.common.vo.dataset;

import com.fenrolor.adsp.common.vo.dataset.data.DimensionNew;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneCondition;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneMetricProp;

import java.util.List;

import lombok.Data;

/**
 * A large-screen scene as the page sends it: dataset, data source, dimensions, metrics, conditions
 * and limit; the scene fields share their names with DatasetDpSceneMain.
 */
@Data
public class ShakedownTestVo {
    private String datasourceId;

    private String datasetCfgMainId;

    private String datasetDpSceneMainId;

    /**
     * 数据集 查询 SQL
     */
    private String selectSql;

    /**
     * Integer limits stay null when the page leaves them out, rather than becoming 0.
     */
    private Integer dataLimitCount;

    private Integer dataConditionCount;

    private String autoRefresh;

    private Integer maxValue;

    private Integer minValue;

    /**
     * 条件连接类型(and/or)
     */
    private String conditionLinkType;

    private List<DimensionNew> dpSceneDimensionList;

    private List<DpSceneMetricProp> dpSceneMetricList;

    /**
     * The conditions are combined by conditionLinkType above. Each condition's own
     * conditionLinkType joins only its text filters.
     */
    private List<DpSceneCondition> dpSceneConditionList;
}
