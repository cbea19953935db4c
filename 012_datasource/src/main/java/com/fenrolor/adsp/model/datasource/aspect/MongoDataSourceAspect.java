/*
 * Before a method annotated with MongoDataSource, checks the store named by the first String
 * argument through testMongoDataSource and pushes it on MongoTemplateContextHolder. After the
 * method, it polls under the same argument test, so each push is matched by one poll per call.
 */
package com.fenrolor.adsp.model.datasource.aspect;

import com.fenrolor.adsp.model.datasource.annotation.MongoDataSource;
import com.fenrolor.adsp.model.datasource.datasource.MongoTemplateContextHolder;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Slf4j
@Aspect
@Component
public class MongoDataSourceAspect {

    @Before("@annotation(mongoDataSource)")
    public void switchDataSource(JoinPoint joinPoint, MongoDataSource mongoDataSource) {
        Object[] params = joinPoint.getArgs();
        String storeId = null;
        if (params != null && params[0] instanceof String) {
            storeId = (String) params[0];
        }
        // An empty or non-String first argument pushes nothing and only logs an error, and the
        // after-advice then skips the poll because its test fails the same way.
        if (StringUtils.isNotEmpty(storeId)) {
            // The store is tested before it is pushed, so the push happens only after the check
            // has returned.
            MongoTemplateContextHolder.testMongoDataSource(storeId);
            MongoTemplateContextHolder.push(storeId);
        } else {
            log.error("拦截器获取注解参数失败！");
        }
    }

    @After("@annotation(mongoDataSource)")
    public void clearDataSource(JoinPoint joinPoint, MongoDataSource mongoDataSource) {
        // Runs after the method, including when it throws; it polls only when the before-advice pushed.
        Object[] params = joinPoint.getArgs();
        if (params != null && params[0] instanceof String && StringUtils.isNotEmpty((String) params[0])) {
            MongoTemplateContextHolder.poll();
        }
    }


}
