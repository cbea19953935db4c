/*
 * Checks that publishing new settings to the Nacos config server rebuilds the dynamic data sources
 * while the program keeps running. The test reads the classpath settings and publishes a copy in
 * which store biz becomes biz3 and biz2's URL changes, then polls the resolved data-source map
 * until the change shows. It then checks that biz is gone, that biz2 has a new pool and its old
 * Druid pool is closed, and that a freshly loaded environment binds biz3 first. A second publish
 * adds a sharding. The finally block republishes the original text and waits until biz is back.
 */
package com.fenrolor.adsp.ability.data.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.data.common.config.StoreConfig;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicDataSource;
import com.fenrolor.adsp.model.datasource.mapper.ScheduledShardingMapperCommon;
import com.alibaba.cloud.nacos.NacosConfigManager;
import com.alibaba.cloud.nacos.NacosConfigProperties;
import com.alibaba.druid.pool.DruidDataSource;

import io.seata.rm.datasource.DataSourceProxy;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.config.ConfigDataEnvironmentPostProcessor;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

/**
 * Hot reload through the config server's stand-in (stubs/): the test settings' stores are published with biz2
 * changed, biz removed and biz3 added (which a program started then reads at start), then with a sharding added, then
 * published back.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DataSourceReloadTest {

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @Resource(name = "mysqlScheduledShardingMapper")
    private ScheduledShardingMapperCommon mapper;

    @Autowired
    private NacosConfigManager nacosConfigManager;

    @Autowired
    private NacosConfigProperties nacosConfigProperties;

    @Test
    void configServerChangeAddsChangesAndRemovesStoresWithoutRestartAndAStartReadsThem() throws Exception {
        String settings = StreamUtils.copyToString(new ClassPathResource("config/application.yml").getInputStream(), StandardCharsets.UTF_8);
        // Keep biz2's proxy from before the change so the identity and closed-pool checks below
        // have a reference, and use biz2 once through the mapper before anything is published.
        DataSourceProxy old = (DataSourceProxy) dynamicDataSourceConfig.testDruidDataSource("biz2");
        mapper.getTableList("biz2");
        // Both replacements match only text that ends in a newline, so the settings must hold "-
        // id: biz" and "/adsp_biz2" each at the end of a line; if either is absent the text is
        // unchanged and the waits or assertions below fail.
        String changed = settings.replace("- id: biz\n", "- id: biz3\n").replace("/adsp_biz2\n", "/adsp_biz2?connectTimeout=3000\n");
        try {
            publish(changed);
            // The change shows up only after publishConfig returns, so the map is polled rather
            // than read once.
            waitFor(() -> dynamicDataSource.getResolvedDataSources().containsKey("biz3"));
            assertTrue(mapper.getTableList("biz3").size() > 0);
            // A store id no longer in the map makes the mapper throw a RuntimeException carrying
            // the message asserted next.
            RuntimeException removed = assertThrows(RuntimeException.class, () -> mapper.getTableList("biz"));
            assertEquals("数据源连接失败，请验证此数据源是否存在！", removed.getMessage());
            DataSource current = dynamicDataSourceConfig.testDruidDataSource("biz2");
            assertNotSame(old, current);
            // The replaced pool's Druid target must be closed, not just dropped from the map, so
            // the changed store releases its old connections.
            assertTrue(((DruidDataSource) old.getTargetDataSource()).isClosed());
            // the settings of a program started now, application.yml alone, import the published stores
            StandardEnvironment started = new StandardEnvironment();
            // Pointing spring.config.location at application.yml alone and running the config-data
            // processor loads settings the way a starting program does, imports included; the
            // first bound store must be the published biz3.
            started.getPropertySources().addFirst(new MapPropertySource("args", Map.of("spring.config.location", "classpath:/application.yml")));
            ConfigDataEnvironmentPostProcessor.applyTo(started);
            assertEquals("biz3", Binder.get(started).bind("datasourcelist", StoreConfig.class).get().getData().get(0).getId());

            // a sharding whose names list a database without an entry (ds9) is built over the others; biz2, unchanged
            // since the last refresh, keeps its pool
            mapper.createTableBySql("biz2", "create table if not exists reload_log (id int)");
            // The sharding YAML is appended to the changed text, so this publish still carries
            // biz3 and the biz2 change; biz2's settings equal the previous publish, which is why
            // assertSame expects the same pool.
            publish(changed + "shardinglist:\n  shardings:\n    - id: shard1\n      datasource: {shardingMode: '1', names: 'ds0,ds9',"
                    + " logicTable: reload_log, actualDataNodes: ds0.reload_log, shardingColumn: id, algorithmExpression: reload_log, dbDataMap:"
                    + " {ds0: {driveClass: org.mariadb.jdbc.Driver, jdbcUrl: 'jdbc:mariadb://localhost:3306/adsp_biz2', userName: root, password: ''}}}\n");
            waitFor(() -> dynamicDataSource.getResolvedDataSources().containsKey("shard1"));
            assertSame(current, dynamicDataSourceConfig.testDruidDataSource("biz2"));
        } finally {
            // Runs even after a failure, and waiting for biz to reappear means the next test
            // starts with the original stores loaded.
            publish(settings);
            waitFor(() -> dynamicDataSource.getResolvedDataSources().containsKey("biz"));
        }
    }

    /**
     * Publishes to the first extension config's data id and group, so the test settings must
     * declare at least one extension config, and it must be the one the stores are read from; a
     * false return fails the test.
     */
    private void publish(String content) throws Exception {
        NacosConfigProperties.Config config = nacosConfigProperties.getExtensionConfigs().get(0);
        assertTrue(nacosConfigManager.getConfigService().publishConfig(config.getDataId(), config.getGroup(), content));
    }

    /**
     * Checks up to 100 times with 200 ms sleeps, about 20 seconds, then asserts once more so a
     * condition that never holds fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
