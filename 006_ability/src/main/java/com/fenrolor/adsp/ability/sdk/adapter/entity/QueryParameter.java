/*
 * Carries the fields of a query request on top of BaseQueryParameter: the target cube, a data
 * source type key with its connection string, and a meta object name. All are plain strings with
 * no checks. Every field starts null and changes only through its setter, and getters return the
 * stored reference.
 */
package com.fenrolor.adsp.ability.sdk.adapter.entity;

public class QueryParameter extends BaseQueryParameter {
    private String cubeId;
    /**
     * Kept in the raw string form that the IDataSourceAdapter methods take; it is not parsed here.
     */
    private String dataSourceConnectionInfo;
    private String metaObjectName;
    private String dataSourceType;
    private String cubeDsType;
    /**
     * 数据库名称
     */
    private String cubeSchemaKey;

    public String getDataSourceConnectionInfo() {
        return dataSourceConnectionInfo;
    }

    public void setDataSourceConnectionInfo(String dataSourceConnectionInfo) {
        this.dataSourceConnectionInfo = dataSourceConnectionInfo;
    }

    public String getMetaObjectName() {
        return metaObjectName;
    }

    public void setMetaObjectName(String metaObjectName) {
        this.metaObjectName = metaObjectName;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getCubeId() {
        return cubeId;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    public String getCubeDsType() {
        return cubeDsType;
    }

    public void setCubeDsType(String cubeDsType) {
        this.cubeDsType = cubeDsType;
    }

    public String getCubeSchemaKey() {
        return cubeSchemaKey;
    }

    public void setCubeSchemaKey(String cubeSchemaKey) {
        this.cubeSchemaKey = cubeSchemaKey;
    }
}
