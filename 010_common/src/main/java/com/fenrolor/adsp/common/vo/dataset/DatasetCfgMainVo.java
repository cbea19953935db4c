/*
 * Holds one dataset configuration record, its project and data source display names, its table
 * link and a list of table details, with Lombok generating the accessors and adding PageVO's
 * inherited members.
 */
package com.fenrolor.adsp.common.vo.dataset;

import com.fenrolor.common.vo.PageVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Lombok's default equals and hashCode here compare only the fields declared in this class, not
 * those inherited from PageVO.
 */
@Data
public class DatasetCfgMainVo extends PageVO {
    private String id;

    /**
     * 项目 ID
     */
    private String projectId;

    /**
     * 数据集 数据源 ID
     */
    private String dsId;

    /**
     * 数据集 名称
     */
    private String datasetName;

    /**
     * 数据集 查询 SQL
     */
    private String selectSql;

    /**
     * 删除标记
     */
    private String delFlag;

    private String createdUserId;

    private String updatedUserId;

    private String createdBy;

    private String updatedBy;

    private Date updatedTime;

    private Date createTime;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 数据源名称
     */
    private String datasourceName;

    private DatasetCfgTableLinkVo tableLink;

    private List<Map<String,Object>> tableInfoList;
}
