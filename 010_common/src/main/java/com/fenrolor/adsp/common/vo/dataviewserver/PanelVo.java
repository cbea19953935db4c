/*
 * Carries one panel: its name, type, group type, position, data, owning dashboard and dataset ids,
 * and dimension, metric and filter lists held as plain strings.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;

@Data
public class PanelVo extends PageVO {
    private String panelId;
    private String panelName;
    private String position;
    private String data;
    private String panelType;
    private String groupType;
    private String dashboardId;
    private String dataSetId;
    private String dimensionArr;
    private String metricArr;
    private String filterArr;
}
