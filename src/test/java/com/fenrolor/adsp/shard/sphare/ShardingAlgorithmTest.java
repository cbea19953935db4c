/*
 * Inserts t_order rows through the sharded JdbcTemplate, then reads each one back with plain JDBC
 * from the physical database and table its id's hash selects, bypassing ShardingSphere.
 */
package com.fenrolor.adsp.shard.sphare;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.lang.hash.MurmurHash;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 017's database and table algorithms, called by ShardingSphere for t_order from the test settings.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ShardingAlgorithmTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private Environment environment;

    @Test
    void platformRowGoesToTheDatabaseAndTableOfItsHash() throws Exception {
        jdbcTemplate.execute("create table if not exists t_order (order_id bigint, title varchar(20))");
        // Emptying the logical table removes rows left by earlier runs.
        jdbcTemplate.update("delete from t_order");
        for (long orderId = 1; orderId <= 2; orderId++) {
            jdbcTemplate.update("insert into t_order (order_id, title) values (?, ?)", orderId, "o" + orderId);
            // The expected shard is abs of the 32-bit MurmurHash of the id's decimal text, mod 2,
            // which picks both database _testdb<n> and table t_order_<n>.
            int n = Math.abs(MurmurHash.hash32(String.valueOf(orderId))) % 2;
            // The shard database's URL is the configured spring.datasource.url with _testdb0 or
            // _testdb1 appended.
            String url = environment.getProperty("spring.datasource.url") + "_testdb" + n;
            try (Connection connection = DriverManager.getConnection(url, "root", "");
                 ResultSet rs = connection.createStatement().executeQuery("select title from t_order_" + n + " where order_id = " + orderId)) {
                rs.next();
                assertEquals("o" + orderId, rs.getString(1));
            }
        }
    }
}
