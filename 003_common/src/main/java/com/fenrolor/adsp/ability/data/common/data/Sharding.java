/*
 * Lombok data holder pairing an id with its sharding rule configuration.
 */
package com.fenrolor.adsp.ability.data.common.data;

import lombok.Data;

@Data
public class Sharding {
    private String id;
    private ShardingModelRuleConfig datasource;
}
