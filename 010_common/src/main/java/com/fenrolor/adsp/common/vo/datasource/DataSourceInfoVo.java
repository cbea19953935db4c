/*
 * A data source's driver class and its data-source type id.
 */
package com.fenrolor.adsp.common.vo.datasource;

import lombok.Data;

/**
 * 数据源信息
 */
@Data
public class DataSourceInfoVo {

    private String driveClass;

    /** 数据源类型id */
    private String typeIdDataSource;
}
