/*
 * Registers MyBatis mappers, components and servlet components for this package, then, once the
 * ObjectMapper bean is injected, loosens two Jackson checks on it and stores it in JSONUtil's
 * static field.
 */
package com.fenrolor.adsp.ability.approval.common;

import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * 扫描此包中的任何类
 * 扫描此包中所有DAO类即包中任何@Mapper注解修饰的类
 * 扫描javax.servlet.Filter， HttpServlet，ServletContextListener注册为web组件的类
 */
@Configuration
@MapperScan("com.fenrolor.adsp.ability.approval.common.mapper")
@ComponentScan
@ServletComponentScan
public class Application {

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * 应用启动时注入JSONUtil类
     */
    @PostConstruct
    public void initJSONUtil(){
        // This changes the shared bean itself, so every holder of it sees the change; a bean with
        // no serializable properties is written as {} instead of throwing.
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // JSON fields that have no matching property are skipped rather than failing the read.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JSONUtil.objectMapper = objectMapper;
    }
}
