/*
 * Configures the datasource module: it registers mapper interfaces from the mapper package using a
 * custom bean-name generator, and scans components and servlet components under this package.
 * After injection, it adjusts Spring's ObjectMapper and hands that instance to JSONUtil.
 */
package com.fenrolor.adsp.model.datasource;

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
@MapperScan(value = {"com.fenrolor.adsp.model.datasource.mapper"},
        nameGenerator = MapperBeanNameGenerator.class)
@ComponentScan
@ServletComponentScan
public class DataSourceApplication {
    @Autowired
    private ObjectMapper objectMapper;
    @PostConstruct
    public void initJSONUtil(){
        // The injected ObjectMapper no longer fails on beans with no properties or on unknown JSON
        // fields, and JSONUtil's static field is then pointed at this same instance.
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JSONUtil.objectMapper = objectMapper;
    }
}
