/*
 * Paging request carrying dataset, datasource and dimension-field filters, with paging fields
 * inherited from PageVO.
 */
package com.fenrolor.adsp.common.vo.dataset;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;

@Data
public class DatasetTextListVo extends PageVO {

    //数据集id
    private String datasetCfgMainId;
    //数据源id
    private String datasourceId;
    //维度字段
    private String dimensionField;

}
