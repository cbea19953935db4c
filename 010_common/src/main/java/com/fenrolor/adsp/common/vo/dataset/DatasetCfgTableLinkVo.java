/*
 * Lombok-generated accessors make this a plain holder for one table entry in a dataset's join
 * configuration, including its join settings and datasource.
 */
package com.fenrolor.adsp.common.vo.dataset;

import java.util.List;

import lombok.Data;

@Data
public class DatasetCfgTableLinkVo {

    private String id;

    private String datasetCfgMainId;

    private String tableName;

    private String tableNameAlias;

    private String parentTableName;

    private String parentTableNameAlias;

    private String color;

    private Integer orderNum;

    private String joinType;

    private String linkType;

    private String datasourceId;

    private String datasourceName;

    private String datasourceCode;

    private List<DatasetCfgTableLinkJoinOnConditionJsonVo> joinOnConditionJson;

    /**
     * Child entries reuse this class, so a configuration can nest to any depth.
     */
    private List<DatasetCfgTableLinkVo> tableLink;

}
