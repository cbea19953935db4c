/*
 * Spring configuration that scans mapper interfaces in the mapper package (naming their beans with
 * MapperBeanNameGenerator), components and servlet components. Once the ObjectMapper is injected,
 * it adjusts that mapper and hands it to JSONUtil, so static JSON helpers use the same configured
 * instance.
 */
package com.fenrolor.adsp.sdk.project;

import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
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

@Configuration
@MapperScan(value = "com.fenrolor.adsp.sdk.project.mapper", nameGenerator = MapperBeanNameGenerator.class)
@ComponentScan
@ServletComponentScan
public class ProjectSdkApplication {

    @Autowired
    private ObjectMapper objectMapper;

    @PostConstruct
    public void initJSONUtil() {
        // 序列化空对象时不报错
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // 反序列化时忽略未知属性
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // This assignment comes after both features are disabled, so JSONUtil sees the relaxed
        // settings. It stores a reference to the Spring-managed mapper, not a copy.
        JSONUtil.objectMapper = objectMapper;
    }
}
