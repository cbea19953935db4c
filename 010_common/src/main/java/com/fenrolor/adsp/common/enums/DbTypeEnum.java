/*
 * Lists the supported database kinds, each pairing an id string with a type name, a JDBC driver
 * jar file name and a driver class name. The static lookup turns an id back into its constant.
 */
package com.fenrolor.adsp.common.enums;

public enum DbTypeEnum {

    MYSQL("mysql5.7","MYSQL","mysql-connector-java-8.0.30.jar","com.mysql.cj.jdbc.Driver"),
    POSTGRESQL("postgresql", "POSTGRESQL", "postgresql-42.5.1.jar","org.postgresql.Driver"),
    /**
     * MYSQL5 and MYSQL6 share type name, jar and driver class with MYSQL, so they differ only by
     * id.
     */
    MYSQL5("mysql5.6","MYSQL","mysql-connector-java-8.0.30.jar","com.mysql.cj.jdbc.Driver"),
    MYSQL6("mysql5.6x", "MYSQL", "mysql-connector-java-8.0.30.jar", "com.mysql.cj.jdbc.Driver");
    private String dbTypeId;
    private String dbTypeName;
    private String jdbcDriver;
    private String jdbcDriverClass;

    DbTypeEnum(String dbTypeId, String dbTypeName, String jdbcDriver, String jdbcDriverClass) {
        this.dbTypeId = dbTypeId;
        this.dbTypeName = dbTypeName;
        this.jdbcDriver = jdbcDriver;
        this.jdbcDriverClass = jdbcDriverClass;
    }

    public String getDbTypeId() {
        return dbTypeId;
    }

    public String getDbTypeName() {
        return dbTypeName;
    }

    public String getJdbcDriver() {
        return jdbcDriver;
    }

    public String getJdbcDriverClass() {
        return jdbcDriverClass;
    }

    /**
     * 根据dbType_id获取当前枚举
     */
    public static DbTypeEnum getDbTypeNameByDbTypeId(String dbTypeId) {
        // Scans the constants in declaration order; for example, the id "mysql5.6" returns MYSQL5.
        for (DbTypeEnum dbTypeEnum : DbTypeEnum.values()) {
            // equals is called on the constant's id, so a null argument finds no match instead of
            // throwing, and matching is case-sensitive.
            if (dbTypeEnum.getDbTypeId().equals(dbTypeId)) {
                return dbTypeEnum;
            }
        }
        // Returned for an unknown id, so callers must check for null.
        return null;
    }

}
