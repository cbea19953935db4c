package com.fenrolor.adsp.shard.sphare.config;

import java.util.Properties;

import org.apache.ibatis.parsing.PropertyParser;

import tk.mybatis.mapper.entity.Config;
import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.entity.EntityTable;
import tk.mybatis.mapper.mapperhelper.resolve.DefaultEntityResolve;

/**
 * The entities' column names with the ${...} of mybatis.configuration-properties (e.g. ${variablesColumn}) take
 * their values here, so the result mapping of the common mapper's selects names the column they select
 * (set as mapper.resolve-class; MyBatisConfig hands over the properties).
 */
public class PropertyEntityResolve extends DefaultEntityResolve {

    static Properties variables;

    @Override
    public EntityTable resolveEntity(Class<?> entityClass, Config config) {
        EntityTable entityTable = super.resolveEntity(entityClass, config);
        for (EntityColumn column : entityTable.getEntityClassColumns()) {
            column.setColumn(PropertyParser.parse(column.getColumn(), variables));
        }
        return entityTable;
    }
}
