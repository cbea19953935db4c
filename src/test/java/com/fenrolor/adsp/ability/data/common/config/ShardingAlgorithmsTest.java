/*
 * Runs each of the eight precise sharding algorithms kept in DynamicDataSourceConfig's
 * stringShardingStrategyConfigurationMap on one sample value and checks the name it returns. Date
 * algorithms get a timestamp string and ModInt ones the integer 7. Every date algorithm must then
 * reject text that is not a date with IllegalArgumentException.
 */
package com.fenrolor.adsp.ability.data.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The eight algorithms a sharding's algorithmExpression names, as the data-source config holds them.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ShardingAlgorithmsTest {

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void eachNamedAlgorithmNamesItsTargetAndAnUnreadableDateIsRefused() {
        // Each key must match a map key exactly, or get returns null and doSharding throws
        // NullPointerException; the name is passed as the assertion message so a failure shows
        // which algorithm broke.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("DatabaseDateMonthPrecise", "db_2");
        expected.put("DatabaseDateYearMonthPrecise", "db_2025_02");
        expected.put("DatabaseDateYearPrecise", "db_2025");
        expected.put("DatabaseModIntPrecise", "db_1");
        expected.put("TableDateMonthPrecise", "t_log_2");
        expected.put("TableDateYearMonthPrecise", "t_log_2025_02");
        expected.put("TableDateYearPrecise", "t_log_2025");
        expected.put("TableModIntPrecise", "t_log_1");
        // None of the expected results are in this list, so the algorithms build the name from the
        // prefix and value rather than pick a target; the month-only forms give an unpadded month
        // while the year-month forms pad it to two digits.
        List<String> targets = Arrays.asList("first", "second", "third");
        expected.forEach((name, target) -> {
            // The raw Comparable lets one lambda hand either an Integer or a String to
            // PreciseShardingValue.
            Comparable value = name.contains("ModInt") ? (Comparable) 7 : "2025-02-13 10:00:00";
            assertEquals(target, dynamicDataSourceConfig.stringShardingStrategyConfigurationMap.get(name)
                    .doSharding(targets, new PreciseShardingValue("t_log", "c", value)), name);
        });
        // Only names containing "Date" get the unreadable value; the ModInt algorithms are not
        // checked for it.
        expected.keySet().stream().filter(name -> name.contains("Date")).forEach(name ->
                assertThrows(IllegalArgumentException.class, () -> dynamicDataSourceConfig.stringShardingStrategyConfigurationMap
                        .get(name).doSharding(targets, new PreciseShardingValue("t_log", "c", "no date")), name));
    }
}
