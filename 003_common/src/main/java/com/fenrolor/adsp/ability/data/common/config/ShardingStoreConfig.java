/*
 * Binds the shardinglist.shardings configuration list into the shardings field through its
 * Lombok-generated setter, so other beans can inject it.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.adsp.ability.data.common.data.Sharding;

import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "shardinglist")
@Data
@Slf4j
public class ShardingStoreConfig {

    List<Sharding> shardings;

}
