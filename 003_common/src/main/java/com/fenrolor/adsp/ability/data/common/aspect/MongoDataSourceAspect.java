/*
 * Switches the Mongo store around methods annotated with MongoDataSource. The before-advice takes
 * a non-empty String first argument as the store id, calls
 * MongoTemplateContextHolder.testMongoDataSource on it and pushes it. The after-advice pops under
 * the same test. The whole id is used, with no splitting on underscores.
 */
package com.fenrolor.adsp.ability.data.common.aspect;

import com.fenrolor.adsp.ability.data.common.annotation.MongoDataSource;
import com.fenrolor.adsp.ability.data.common.datasource.MongoTemplateContextHolder;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 自定义注解，拦截具体方法中切换 mongo 数据源
 */
@Aspect
@Component
public class MongoDataSourceAspect {

    private static final Logger log = LoggerFactory.getLogger(MongoDataSourceAspect.class);
    /**
     * 方法上注解 @MongoDataSource 时，按第一个参数切换 mongo 数据源
     * @param joinPoint       切点
     * @param mongoDataSource 注解
     */
    @Before("@annotation(mongoDataSource)")
    public void switchDataSource(JoinPoint joinPoint, MongoDataSource mongoDataSource) {

        Object[] params = joinPoint.getArgs();
        String storeId = null;
        if(params!=null&&params[0]instanceof String){
            storeId = (String) params[0];
        }
        if(StringUtils.isNotEmpty(storeId)){
            // 此处可以实现动态切换数据源
            MongoTemplateContextHolder.testMongoDataSource(storeId);
            // The test call runs before the push, so the pushed key is the one just checked.
            MongoTemplateContextHolder.push(storeId);
        }else{
            log.error("拦截器获取注解参数失败！");
        }
    }


    @After("@annotation(mongoDataSource)")
    public void clearDataSource(JoinPoint joinPoint, MongoDataSource mongoDataSource){
        // @After runs on normal return and on exceptions; it pops only when the before-advice pushed.
        Object[] params = joinPoint.getArgs();
        // Same condition as the before-advice, so each push gets exactly one pop.
        if(params!=null&&params[0]instanceof String&&StringUtils.isNotEmpty((String) params[0])){
            MongoTemplateContextHolder.poll();
        }
    }

}
