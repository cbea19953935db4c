/*
 * Spring configuration that scans mapper interfaces and components for the dataview server SDK.
 * After injection, it adjusts the Jackson ObjectMapper and hands it to JSONUtil, so the static
 * JSON helpers use the same settings.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk;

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
@MapperScan(value = "com.fenrolor.adsp.ability.dataviewserver.sdk.mapper", nameGenerator = MapperBeanNameGenerator.class)
@ComponentScan({"com.fenrolor.adsp.ability.dataviewserver.sdk", "com.fenrolor.adsp.ability.sdk.service"})
@ServletComponentScan
public class DataviewserverSdkApplication {

    @Autowired
    private ObjectMapper objectMapper;

    @PostConstruct
    public void initJSONUtil() {
        // Objects with no serializable properties are written out instead of causing an error.
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // When reading JSON, fields the target type lacks are ignored instead of throwing.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JSONUtil.objectMapper = objectMapper;
    }
}
