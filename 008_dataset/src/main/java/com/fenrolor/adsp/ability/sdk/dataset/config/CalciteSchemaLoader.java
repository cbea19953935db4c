/*
 * Opens an in-memory Calcite JDBC connection and attaches one JDBC-backed sub-schema per entry of
 * a JSON config, so a single SQL statement can read tables from several databases by prefixing
 * them with the schema name.
 */
package com.fenrolor.adsp.ability.sdk.dataset.config;

import com.fasterxml.jackson.databind.json.JsonMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Properties;

import org.apache.calcite.jdbc.CalciteConnection;
import org.apache.calcite.schema.SchemaPlus;

/**
 * @Description: 创建链接DB的connection
 **/
public class CalciteSchemaLoader {
    public static Connection createConnectionWithSchema(String jsonSchema) throws Exception {
        Properties properties = new Properties();
        // Keeps identifiers case-sensitive and leaves unquoted names as written, so rule_chain is
        // not upper-cased to RULE_CHAIN.
        properties.setProperty("caseSensitive", "true");
        properties.setProperty("unquotedCasing", "UNCHANGED");
        Connection connection = DriverManager.getConnection("jdbc:calcite:", properties);
        CalciteConnection calciteConnection = connection.unwrap(CalciteConnection.class);

        // JSON 解析
        JsonMapper mapper = new JsonMapper();
        Map<String, Object> schemaConfig = mapper.readValue(jsonSchema, Map.class);

        SchemaPlus rootSchema = calciteConnection.getRootSchema();

        // The JSON must have a "schemas" object; without it this is null and the loop throws
        // NullPointerException.
        Map<String, Map<String, Object>> schemas = (Map<String, Map<String, Object>>) schemaConfig.get("schemas");
        for (Map.Entry<String, Map<String, Object>> entry : schemas.entrySet()) {
            String schemaName = entry.getKey();
            Map<String, Object> schemaDetails = entry.getValue();

            // 使用 SchemaFactory 创建 Schema
            rootSchema.add(schemaName,new CustomSchemaFactory().create(rootSchema, null, schemaDetails));
        }

        return connection;
    }
}
