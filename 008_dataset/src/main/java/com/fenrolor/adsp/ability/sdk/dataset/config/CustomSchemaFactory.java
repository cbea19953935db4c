/*
 * Turns one schema entry of the JSON config into a Calcite schema: a jdbc entry gets a JdbcSchema
 * over a pooled Druid data source, and any other type is refused. Pools sit in a static map keyed
 * by the connection settings, so repeated loads of the same database reuse one pool. A sample main
 * builds two schemas through CalciteSchemaLoader and joins tables across them.
 */
package com.fenrolor.adsp.ability.sdk.dataset.config;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.calcite.adapter.jdbc.JdbcSchema;
import org.apache.calcite.schema.Schema;
import org.apache.calcite.schema.SchemaFactory;
import org.apache.calcite.schema.SchemaPlus;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CustomSchemaFactory implements SchemaFactory {

    /**
     * Shared by every instance and call; entries are added through computeIfAbsent and not removed
     * in this class.
     */
    private static final Map<String, DruidDataSource> DATA_SOURCES = new ConcurrentHashMap<>();

    @Override
    public Schema create(SchemaPlus schemaPlus,String name, Map<String, Object> schemaDetails) {
        String type = (String) schemaDetails.get("type");
        // The type is matched ignoring case, so "JDBC" works; a missing type reaches the else
        // branch with the message "Unsupported schema type: null". The name argument is not used;
        // the schema name comes from the details map.
        if ("jdbc".equalsIgnoreCase(type)) {
            return createJdbcSchema(schemaPlus, schemaDetails);
        } else {
            throw new UnsupportedOperationException("Unsupported schema type: " + type);
        }
    }

    /**
     * The four values are cast to String before the try block, so a value of another JSON type
     * throws ClassCastException unwrapped.
     */
    private Schema createJdbcSchema(SchemaPlus schemaPlus,Map<String, Object> schemaDetails) {
        String url = (String) schemaDetails.get("url");
        String username = (String) schemaDetails.get("username");
        String password = (String) schemaDetails.get("password");
        String driver = (String) schemaDetails.get("driver");

        // Loading the driver first makes an unknown class name fail here with
        // ClassNotFoundException, which the catch wraps; the details map must also hold a "name"
        // value or toString throws and is wrapped the same way.
        try {
            // 动态加载 JDBC 驱动
            Class.forName(driver);

            // 创建 DruidDataSource
            DruidDataSource druidDataSource = DATA_SOURCES.computeIfAbsent(
                    driver + "\n" + url + "\n" + username + "\n" + password, k -> {
                // Runs only for a settings combination not yet seen; the newline separators keep
                // combinations distinct, e.g. url a with user bc and url ab with user c give
                // different keys.
                DruidDataSource ds = new DruidDataSource();
                ds.setDriverClassName(driver);
                ds.setUrl(url);
                ds.setUsername(username);
                ds.setPassword(password);
                return ds;
            });

            // 返回 JdbcSchema
            return JdbcSchema.create(schemaPlus,schemaDetails.get("name").toString(),druidDataSource,null,null);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create JDBC schema: " + e.getMessage(), e);
        }
    }




    /**
     * Sample run: defines a mysql and a pgsql schema, joins rule_chain from both by id and prints
     * the rows.
     */
    public static void main(String[] args) throws Exception {
        String jsonSchema =  "{\n" +
                "    \"schemas\": {\n" +
                "        \"mysql\": {\n" +
                "            \"type\": \"jdbc\",\n" +
                "            \"url\": \"jdbc:mysql://203.0.113.10:13306/adsp_core?useUnicode=true&useSSL=false&characterEncoding=utf8\",\n" +
                "            \"username\": \"<username>\",\n" +
                "            \"password\": \"<password>\",\n" +
                "            \"driver\": \"com.mysql.jdbc.Driver\",\n" +
                "            \"name\":\"mysql\"\n" +
                "        },\n" +
                "        \"pgsql\": {\n" +
                "            \"type\": \"jdbc\",\n" +
                "            \"url\": \"jdbc:postgresql://pgsql-host.example:5432/adsp_core\",\n" +
                "            \"username\": \"<username>\",\n" +
                "            \"password\": \"<password>\",\n" +
                "            \"driver\": \"org.postgresql.Driver\",\n" +
                "            \"name\":\"pgsql\"\n" +
                "        }\n" +
                "    }\n" +
                "}";

        Connection connection = CalciteSchemaLoader.createConnectionWithSchema(jsonSchema);

        try {
            Statement statement = connection.createStatement();
            String sql = "SELECT rc.chain_name mysqlName,rcg.application_name pgName FROM mysql.rule_chain rc " +
                    "LEFT JOIN pgsql.rule_chain rcg ON rc.id=rcg.id WHERE rc.id=7165963260049997824 ";


            ResultSet resultSet = statement.executeQuery(sql);
            // Each row becomes a map keyed by column label, so the aliases mysqlName and pgName
            // are the keys; JDBC columns are numbered from 1, hence the loop bounds.
            List<Map<String, Object> > list = new ArrayList<>();
            // 1.获取结果集元数据
            ResultSetMetaData md = resultSet.getMetaData();
            // 2.通过元数据获取有多少列
            int columns = md.getColumnCount();
            while (resultSet.next()){
                //3.创建返回值Map,长度为列数
                Map<String, Object> row = new HashMap<>(columns);
                //4.从1开始,将当前行所有列名及其对应值存入Map中
                for(int i=1; i<=columns; ++i){
                    String columnLabel = md.getColumnLabel(i);
                    row.put(columnLabel, resultSet.getObject(i));
                }
                //5.将查询到的每行数据Map存入列表
                list.add(row);
            }
            System.out.println("qqqqqqqq:" + list);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
