/*
 * Checks that SnowFlakeUtil hands out distinct numeric ids for a key, and that the node number
 * DataIdConfig reports for that key equals the counter stored in Redis.
 */
package com.fenrolor.adsp.redis.tool;

import static org.assertj.core.api.Assertions.assertThat;

import com.fenrolor.adsp.redis.tool.config.DataIdConfig;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class SnowFlakeUtilTest {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Test
    void idsAreUniqueAndNodeComesFromRedisCounter() {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            ids.add(SnowFlakeUtil.getDistributedId("adx-test"));
        }
        // A HashSet filled by 1000 calls keeps 1000 entries only if no id repeated.
        assertThat(ids).hasSize(1000);
        assertThat(SnowFlakeUtil.getStringDistributedId("adx-test")).matches("\\d+");

        // The counter is read from CACHE_PREFIX + key + ":workid"; parseInt throws if that key is
        // absent.
        String counter = redisTemplate.opsForValue().get(DataIdConfig.CACHE_PREFIX + "adx-test:workid");
        assertThat(Integer.parseInt(counter)).isEqualTo(DataIdConfig.getDataId("adx-test"));
    }
}
