/*
 * Carries the settings for running a SQL statement against a chosen data source and database, with
 * optional input parameters, paging and export of the result to a named file.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

@Data
public class MysqlDBAttriBute {

    /**
     * sql语句
     */
    private String sql;

    /**
     * 数据源id
     */
    private String dataSourceId;

    /**
     * 数据库名称
     */
    private String dbName;

    /**
     * in参数
     */
    private List<String> inParameters;

    /**
     * 接收数据源
     */
    private String receiveSouce;

    /**
     * 导出列
     */
    private String exportSource;

    /**
     * 导出标识
     */
    private Boolean exportFlag;

    /**
     * 导出文件名
     */
    private String fileName;

    /**
     * 入参标识
     */
    private Boolean inputFlag;

    /**
     * 分页标识
     */
    private Boolean pageFlag;

    /**
     * 分页属性
     */
    private PageAttrbute pageAttrbute;
}
