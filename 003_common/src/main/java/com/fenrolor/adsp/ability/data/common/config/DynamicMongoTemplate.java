/*
 * MongoTemplate whose database is chosen on each call from the current context in
 * MongoTemplateContextHolder, falling back to the factory given at construction.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.adsp.ability.data.common.datasource.MongoTemplateContextHolder;
import com.fenrolor.adsp.common.utils.SpringTool;
import com.mongodb.client.MongoDatabase;

import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.MongoDatabaseUtils;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.SessionSynchronization;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 多数据源，按当前上下文动态切换 mongodb 数据库的 MongoTemplate
 */
public class DynamicMongoTemplate extends MongoTemplate {
    public DynamicMongoTemplate(MongoDbFactory mongoDbFactory) {
        super(mongoDbFactory);
    }

    public MongoTemplate getMongoTemplate(){
        String dataSourceKey = MongoTemplateContextHolder.getMongoTemplateKey();
        // Looks up a bean named by the current key and casts it; a bean of another type throws
        // ClassCastException.
        MongoTemplate template = (MongoTemplate) SpringTool.getBean(dataSourceKey);
        return template;
    }

    @Override
    protected MongoDatabase doGetDatabase() {
        MongoDatabaseFactory mongoDbFactory = MongoTemplateContextHolder.getCurrDbFactory();
        // With a current factory, the database comes from it and joins a Mongo session only while
        // an actual transaction is active; with none, the constructor's factory is used.
        if(mongoDbFactory!=null){
            return MongoDatabaseUtils.getDatabase(mongoDbFactory, SessionSynchronization.ON_ACTUAL_TRANSACTION);
        }else
        return super.doGetDatabase();
    }
}
