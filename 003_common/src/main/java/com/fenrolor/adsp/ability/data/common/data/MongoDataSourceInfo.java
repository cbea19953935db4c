package com.fenrolor.adsp.ability.data.common.data;

import lombok.Data;

/**
 * mongodb 数据源信息：datasourcelist.mongodb 的一项，uri 需带数据库名
 */
@Data
public class MongoDataSourceInfo {
    private String id;
    /**
     * Connection string only; there are no separate user or password fields.
     */
    private String uri;
}
